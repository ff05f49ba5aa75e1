package unnamed;

// 定义一个名为AsyncTaskBase的抽象类
public abstract class AsyncTaskBase {
    /**
     * 执行被安排的任务。
     *
     * @param raf 任务的数据
     */
    // 定义一个名为execute的抽象方法，接收一个TaskData对象作为参数，可能抛出TaskException
    public abstract void execute(TaskData raf) throws TaskException;

    /**
     * @return 任务是否已取消。
     */
    // 定义一个名为isCancelled的抽象方法，返回一个布尔值，表示任务是否已取消
    public abstract boolean isCancelled();
}
