package app.reader;

/**
 * The host of the reader's bottom navigation menu.
 */
public interface BottomNavigationMenuListener {
}
