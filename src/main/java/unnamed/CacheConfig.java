/*
 * Cache quota: a limit of 1024 * 1024 = 1,048,576 and current usage starting at zero.
 */
package unnamed;

public class CacheConfig implements Config {
    //使用限额
    public long maxSize = 1024 * 1024;
    //当前使用大小
    public long currentSize = 0;
}
