/*
 * An interceptor that receives an InterceptChain. It extends Cloneable, but it declares no clone
 * method of its own.
 */
package unnamed;

//请求拦截器接口，继承Cloneable
public interface RequestInterceptor extends Cloneable{
    void intercept(InterceptChain chain);
}
