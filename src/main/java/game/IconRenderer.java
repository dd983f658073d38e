package game;

/**
 * Second name of Draw (registered as 8), under which ItemText draws item icons.
 */
public class IconRenderer extends Draw {
}
