/*
 * Callback contract for HTTP requests: a listener receives start, then success with a parsed bean,
 * failure with an error kind, HTTP code, reason and exception, or cancel. Each callback except
 * onStart gets the request it concerns.
 */
package unnamed;

import java.io.IOException;

/**
 * http请求接口
 */

public interface Request2 {

    /**
     * 错误编码
     */
    enum ErrorCode {
        /**
         * 网络错误
         */
        NETWORK(2),
        /**
         * HTTP
         */
        HTTP(-1),
        /**
         * type numbers don't follow declaration order: NETWORK is declared first yet carries 2, so
         * code needing the number must use type, not ordinal().
         */
        SERVER(0),
        /**
         * 本地错误
         */
        LOCAL(1);
        /**
         * 错误类型编号
         */
        private final int type;

        ErrorCode(int type) {
            this.type = type;
        }
    }

    /**
     * 请求监听器
     */
    interface Listener<T> {

        /**
         * 请求开始
         */
        void onStart();

        /**
         * 失败
         *
         * @param error     错误类型
         * @param httpCode  http返回码
         * @param reason    失败原因
         * @param exception 请求异常
         */
        void onFailure(Request2 request, ErrorCode error, int httpCode, String reason, IOException exception);

        /**
         * 成功
         */
        void onSuccess(Request2 request, T bean);

        /**
         * 取消请求
         */
        void onCancel(Request2 request);
    }

    /**
     * Redeclares each Listener method with the same signature, so any ResultListener is usable
     * where a Listener is expected.
     */
    interface ResultListener<T> extends Listener<T> {
        @Override
        void onStart();

        @Override
        void onFailure(Request2 request, ErrorCode code, int httpCode, String reason, IOException exception);

        @Override
        void onSuccess(Request2 request, T bean);

        @Override
        void onCancel(Request2 request);
    }
}
