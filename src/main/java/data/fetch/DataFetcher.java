package data.fetch;

import loader.LoadRequest;

/**
 * 数据获取器
 */

public interface DataFetcher<T> {
    /**
     * 获取数据
     *
     * @return 获取到的数据
     * @throws Exception 获取出错抛出的异常
     */
    T loadData(LoadRequest request) throws Exception;

    /**
     * 清理
     */
    void cleanup();

    /**
     * 取消任务
     */
    void cancel();

    /**
     * 获取数据Id
     *
     * @return 数据本身的唯一标识
     */
    String getId();
}
