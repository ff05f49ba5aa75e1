/*
 * Defines the step that turns an HTTP response into an object of a requested reflective Type,
 * along with the Response holder it reads from. Response exposes the status code, the headers and
 * character readers over the success and error bodies.
 */
package com.briterel.request;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

public interface Converter {

    <T> T convert(Type type, Response response) throws IOException;

    /**
     * A mutable holder: its fields are public and can also be read through getters.
     */
    final class Response {
        public int code;
        public Map<String, String> headers;
        public Reader body;
        public Reader errorBody;

        public Response(int code, Map<String, String> headers, Reader body, Reader errorBody) {
            this.code = code;
            this.headers = headers;
            this.body = body;
            this.errorBody = errorBody;
        }

        /**
         * Wraps the raw streams of an HttpResponse in UTF-8 readers. A null stream leaves the
         * matching reader null, so converters must allow for either body being absent.
         */
        public Response(AbstractHttpCallback.HttpResponse response) {
            this.code = response.statusCode;
            this.headers = response.headers;
            if (response.body != null) {
                this.body = new InputStreamReader(response.body, AbstractHttpCallback.UTF8_CHARSET);
            }
            if (response.errorBody != null) {
                this.errorBody = new InputStreamReader(response.errorBody, AbstractHttpCallback.UTF8_CHARSET);
            }
        }

        public int getCode() {
            return code;
        }

        public Reader getErrorBody() {
            return errorBody;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Reader getBody() {
            return body;
        }
    }
}
