package unnamed;

/**
 * 执行一段代码
 */
public interface Action {
    /**
     * 要执行代码
     */
    void run();
}
