package core;

/**
 * Controls the app's menu; the host here shows none.
 */
public class MenuController {
}
