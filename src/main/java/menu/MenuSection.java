/*
 * Menu sections; MenuModel reads each from the menu JSON under its constant name.
 */
package menu;

public enum MenuSection {
    CONTENTS, PLANS
}
