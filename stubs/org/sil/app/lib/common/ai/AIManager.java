// Stand-in for the maker's AI library, which is not served: the app only hands its manager on.
package org.sil.app.lib.common.ai;

public class AIManager {
}
