package zalnovik;

import aicontext.Environment2;
import aiimpl.DefaultZalnoVik;
import com.nd.pptshell.ai.ms.BackgroundRunner;

public abstract class ZalnoVik {

    public abstract void init();

    /**
     * HK selects BackgroundRunner. Every other environment, as seen by the calling thread, selects
     * DefaultZalnoVik.
     */
    public static ZalnoVik getInstance() {
        if (Environment2.EnvType.HK == Environment2.getEnv()) {
            return BackgroundRunner.getInstance();
        }
        return DefaultZalnoVik.getInstance();
    }
}
