package unnamed;

/**
 * 数据加载器
 */
public interface DataLoader<T> {
    /**
     * onResult and onException are the two outcomes of a single fetch.
     */
    interface Callback<T> {

        /**
         * 加载成功
         */
        void onResult(T data);

        /**
         * 加载失败
         */
        void onException(Exception e);
    }

    /**
     * @return 数据类型
     */
    Class<T> getDataClass();

    /**
     * 加载数据
     */
    void load();

    /**
     * 请求数据
     *
     * @param requestContext 请求上下文
     * @param callback       结果回调
     */
    void fetch(RequestContext requestContext, Callback<? super T> callback);

    /**
     * 取消请求
     */
    void cancel();

    /**
     * @return 数据来源
     */
    DataOrigin getDataSource();
}
