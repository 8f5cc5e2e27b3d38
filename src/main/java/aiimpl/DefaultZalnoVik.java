/*
 * Keeps one shared instance, returned by getInstance; init re-initializes AiContext with the
 * context AiContext already holds.
 */
package aiimpl;

import aicontext.AiContext;
import zalnovik.ZalnoVik;

/**
 * 默认环境下的 AI SDK 入口：初始化 AI 上下文（同步服务器时间）。
 */
public class DefaultZalnoVik extends ZalnoVik {

    private static final DefaultZalnoVik INSTANCE = new DefaultZalnoVik();

    public static ZalnoVik getInstance() {
        return INSTANCE;
    }

    @Override
    public void init() {
        AiContext.init(AiContext.getContext());
    }
}
