package unnamed;

/**
 * Second name of Actor, under which a MenuItem keeps the figure that stands for it on the map.
 */
public final class ViewModel extends Actor {
}
