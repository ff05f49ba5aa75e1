package unnamed;

/** Marks a ViewPager tab container whose pages keep their state when swiped away. */
public interface CustomTabContainer {
}
