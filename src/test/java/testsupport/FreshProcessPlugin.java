/*
 * As a Robolectric TestEnvironmentLifecyclePlugin, onSetupApplicationState runs settle() and then
 * reset() before each test's application is made, and AppDriver.start() calls rederive() once the
 * application exists. All three reach app classes by name through reflection. They skip any class
 * that is missing from the build or not yet initialized, since such a class still holds its first
 * values. sun.misc.Unsafe tells whether a class was initialized without initializing it, and it
 * writes static final Strings that reflection cannot set. A failure to reset a field is thrown; a
 * failure to rebuild a class's strings is only printed.
 */
package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Gives each test the app state of a new process. Robolectric keeps one class loader for the tests
 * of a run, so the app's process-wide state would outlive a test: its singletons (the preference
 * files, the signed-in user, databases), flags and caches, and its background work (server calls
 * and their callbacks), which would go on writing into the next test's state. Before each test's
 * application is made, the last test's calls are cancelled and its threads run out, then the
 * statics below are dropped: an object becomes null (made anew on first use), a collection is
 * emptied, a number or flag goes back to 0 or false, or to the value given after "=" (a long).
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    /**
     * Each entry is "class#field" or "class#field=value", and the part after "=" is parsed as a
     * long; "…FaceFeatureGate#lastAllowed=-800" sets lastAllowed to -800.
     */
    private static final String[] SINGLETONS = {"app.helper.PrefStore#instance", "com.jalvidor.base.common.entity.UserInfo2#instance",
            "com.jalvidor.base.common.entity.GestureSwitchEn#mInstance", "com.jalvidor.base.common.entity.CustomizeEn#mInstance",
            "com.jalvidor.base.common.entity.FaceEnConfig#mInstance", "com.jalvidor.lib.base.BaseApplication#mInstance",
            "com.jalvidor.lib.base.BaseApplication#sContext", "com.jalvidor.base.base.ElnApplication#pipelineConfig",
            "com.jalvidor.base.common.db.BaseDataHelper#instance", "com.jalvidor.base.common.db.room.AppRoomDatabase#instance",
            "app.prefs.PrefsManager#instance", "app.prefs.SharedPrefsHelper#instance", "app.download.DownloadController#instance",
            "com.jalvidor.base.ui.versionupdate.VersionUpdateManager#instance", "timer.TaskManager#instance",
            "app.monitor.SdkInitializer#instance", "com.jalvidor.lib.util.sdCard.MultiCard#instance",
            "com.jalvidor.base.ui.activity.BaseActivity#activityStack", "com.jalvidor.base.ui.activity.BaseActivity#nightMode",
            "com.jalvidor.base.ui.activity.GuideAdActivity#fgType", "app.helper.AppUsageTracker#inUse",
            "app.helper.AppUsageTracker#lastInUseRequest", "app.helper.AppUsageTracker#sessionStart",
            "app.helper.FaceFeatureGate#lastAllowed=-800", "app.monitor.NetworkHandler#netInfoLoaded",
            "network.NetworkStatus#connected", "network.NetworkStatus#wifiConnected", "app.remote.BadgeManager#sBadgeSupported",
            "com.jalvidor.lib.util.OnOneOffItemClickListener#isViewClicked", "app.course.study.ConnectivityHelper#lastReadyTime",
            "app.log.LogUploadTask#uploading", "app.log.LogCleanTask#cleanRunning", "app.log.LogPackageTask#packaging",
            "app.speech2.SpeechManager#instance", "app.speech2.ServiceClient#instance", "app.audio.AudioRecorder#instance",
            "audio.AudioRecorder#instance", "app.speech.SpeechEvaluator#instance",
            "app.location.amap.LocationHelper#instance", "com.gensee.fastsdk.util.PreferUtil#instance",
            "app.camera.CameraManager#instance", "app.camera.CameraHelper#instance",
            "app.camera.ImageUtils#instance", "ai.service.AiServiceProvider#service", "aicontext.AiContext#appContext",
            "aicontext.AiContext#params", "aicontext.AiContext#connector", "aicontext.AiContext#serverTime",
            "app.search.SearchFragment#firstPage", "app.adapter.ScoreEditAdapter#answerCache", "app.adapter.ScoreEditAdapter#remarkCache",
            "app.adapter.TutorScoreAdapter#mContents", "app.adapter.TutorScoreAdapter#mSContents", "app.adapter.TrainingPictureAdapter#remarks",
            "com.jalvidor.base.ui.activity.TrickAdActivity#classification", "com.jalvidor.base.ui.activity.TrickAdActivity#fgType",
            "com.jalvidor.base.ui.activity.TrickAdActivity#isFristhLevel", "com.jalvidor.base.ui.activity.BaoMingDetailActivity#enRollDetailEn",
            "com.jalvidor.base.ui.activity.BaoMingDetailActivity#lastClickTime_sign", "com.jalvidor.base.ui.activity.ExamDetailActivity#examPreventCheatEn",
            "com.jalvidor.base.ui.activity.ExamDetailActivity#isShowFlag", "com.jalvidor.base.ui.activity.QaDetailActivity#ownerFlag",
            "com.jalvidor.base.ui.activity.HomeWorkReviewCheckActivity#workDetailItemEn",
            "com.jalvidor.base.ui.activity.HomeWorkReviewCheckActivity#lastClickTime_sign",
            "com.jalvidor.base.ui.activity.HomeWorkReviewDetailActivity#lastClickTime_sign",
            "com.jalvidor.base.ui.activity.TrainingCourseDetailActivity#lastClickTime_sign",
            "com.jalvidor.base.ui.activity.TrainingCourseOffLineActivity#lastClickTime_sign",
            "com.jalvidor.base.ui.activity.TrainingCourseOffLineActivity#iscurrentscan",
            "com.jalvidor.base.ui.activity.WeiboLocationActivity#fromSearch", "com.jalvidor.base.ui.activity.CourseValidationActivity#isFaceCollectMode",
            "androidx.core.content.FileProvider#sCache", "org.greenrobot.eventbus.EventBus#defaultInstance",
            "com.nd.cloudatlas.CloudAtlasImpl#sHandler", "com.nd.cloudatlas.CloudAtlasImpl#sHasInit",
            "com.nd.cloudatlas.CollectedDataUploader#sUploadHelper", "com.nd.cloudatlas.CollectedDataUploader#sHasInit",
            "com.nd.cloudatlas.CollectedDataPersister#sHasInit", "com.nd.cloudatlas.CloudAtlasLifecycleHelper#countTimer",
            "com.nd.cloudatlas.CloudAtlasLifecycleHelper#INTERVAL_MILLIS=120000"};

    /**
     * Static strings made from the application when their class loads (its folders, its version); made again from each
     * test's application, since the class may first load on a thread of an earlier test's app, between tests.
     */
    private static final String[] FINALS = {"com.jalvidor.base.ui.versionupdate.UpdateService", "com.jalvidor.lib.util.device.DeviceUtil",
            "com.jalvidor.base.ui.activity.CertificateDetailActivity", "com.jalvidor.base.ui.activity.MyCertificateActivity",
            "com.jalvidor.base.ui.activity.InspectionRecordActivity", "com.jalvidor.base.ui.activity.AnnualReportWebViewActivity",
            "com.jalvidor.base.ui.activity.MyDownloadActivity", "config.ApiConfig$CacheDirs"};

    /** The app's OkHttp clients, whose calls of the last test are cancelled. */
    private static final String[] CLIENTS = {"faceapi.RetrofitFactory#httpClient", "faceapi.FaceCollectUploadTask#client", "faceapi.FaceApi#client"};

    /**
     * Worked out once by appPackages() and kept for the whole run.
     */
    private static Set<String> appPackages;

    @Override
    public void onSetupApplicationState() {
        // Background work is stopped before the statics are dropped; in the other order, a late
        // callback could create a singleton again after reset.
        settle();
        // a new process has no crash handler yet, not the one of the last test's app (of this or another sandbox)
        Thread.setDefaultUncaughtExceptionHandler(null);
        reset();
    }

    /** Drops the singletons, empties the caches and clears the flags of SINGLETONS. */
    public static void reset() {
        for (String name : SINGLETONS) {
            try {
                // Only the part before "=" names the field. field() gives null for a class that is
                // missing or not yet initialized, or a field that does not exist, and the entry is
                // skipped.
                Field field = field(name.split("=")[0]);
                if (field == null) continue;
                // The value is read first so that collections and maps are emptied in place, even
                // when the field is final. Any other final field is left as it is.
                Object value = field.get(null);
                if (name.contains("=")) {
                    // The value is boxed as a Long, which field.set unboxes or widens, so it fits
                    // a long or Long field, or a float or double one.
                    field.set(null, Long.valueOf(name.split("=")[1]));
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    Class<?> type = field.getType();
                    // Reference fields become null, and primitive fields become false, 0L, 0 or 0f
                    // according to their type.
                    field.set(null, !type.isPrimitive() ? null : type == boolean.class ? (Object) false
                            : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : (Object) 0f);
                }
            } catch (ReflectiveOperationException e) {
                // Setup stops with the entry's name, so a reflective error on any entry cannot
                // pass unnoticed.
                throw new IllegalStateException(name, e);
            }
        }
    }

    /**
     * Makes the static strings of the FINALS that an earlier test loaded again from this test's application,
     * by running the class's static initializer once more in a copy; once the application exists.
     */
    public static void rederive() {
        ClassLoader loader = FreshProcessPlugin.class.getClassLoader();
        for (String name : FINALS) {
            Class<?> live = loaded(name);
            // A class not yet initialized is skipped, since its initializer will run later from
            // whatever application exists by then.
            if (live == null) continue;
            try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
                byte[] code = in.readAllBytes();
                // The copy's loader defines only this class, from the same bytes, and hands every
                // other name to the parent, so the copy's initializer uses the test's own classes.
                // Passing true runs it now.
                Class<?> copy = Class.forName(name, true, new ClassLoader(loader) {
                    @Override
                    protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                        return n.equals(name) ? defineClass(n, code, 0, code.length) : super.loadClass(n, resolve);
                    }
                });
                for (Field field : live.getDeclaredFields()) {
                    int mods = field.getModifiers();
                    // Only static String fields are copied, by name. Unsafe writes them straight
                    // into the live class's static storage, because Field.set refuses static
                    // finals.
                    if (Modifier.isStatic(mods) && field.getType() == String.class) {
                        Field fresh = copy.getDeclaredField(field.getName());
                        fresh.setAccessible(true);
                        UNSAFE.putObject(UNSAFE.staticFieldBase(field), UNSAFE.staticFieldOffset(field), fresh.get(null));
                    }
                }
            } catch (Exception | LinkageError e) {
                // Any failure, including a missing class file or a linkage error, leaves the class
                // with its old strings, and the test still runs.
                System.err.println("FreshProcessPlugin: " + name + " not made again: " + e);
            }
        }
    }

    /**
     * Cancels the last test's server calls and waits until no thread runs the app's code, so that
     * none of that work lands in the next test.
     */
    static void settle() {
        for (String name : CLIENTS) {
            try {
                Field field = field(name);
                // cancelAll cancels the client's queued and running calls; a client that is still
                // null has made no calls.
                if (field != null && field.get(null) != null) ((OkHttpClient) field.get(null)).dispatcher().cancelAll();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // Polls every 20 ms and stops after three quiet polls in a row (about 60 ms) or after 10
        // s, so work still running 5 s later delays setup by about 5 s. Past the deadline only a
        // warning is printed.
        long deadline = System.currentTimeMillis() + 10_000;
        Thread busy;
        int quiet = 0;
        do {
            busy = busyThread();
            quiet = busy == null ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (quiet < 3 && System.currentTimeMillis() < deadline);
        if (busy != null) System.err.println("FreshProcessPlugin: still busy after 10 s: " + busy.getName());
    }

    /** A thread that runs (or is blocked in) the app's code. */
    private static Thread busyThread() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            // The current thread and any thread that is waiting, sleeping, new or finished are
            // ignored, so pool threads parked inside the app's code do not count.
            if (t.getKey() == Thread.currentThread() || state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED) continue;
            for (StackTraceElement frame : t.getValue()) {
                String cls = frame.getClassName();
                // A frame counts when its package, the part before the last dot, is one of the
                // app's packages; classes in the default package never count.
                if (cls.lastIndexOf('.') > 0 && appPackages().contains(cls.substring(0, cls.lastIndexOf('.')))) return t.getKey();
            }
        }
        return null;
    }

    /** The packages of the app's own classes (src/main/java and stubs/lib), from the folder they are built into. */
    private static synchronized Set<String> appPackages() {
        if (appPackages == null) {
            appPackages = new HashSet<>();
            String marker = "com/jalvidor/lib/base/BaseApplication.class";
            // The folder that holds BaseApplication's class file is taken as the root of the
            // compiled classes; a path of /x/classes/com/jalvidor/lib/base/BaseApplication.class
            // gives /x/classes/.
            URL url = FreshProcessPlugin.class.getClassLoader().getResource(marker);
            // When the class is not found or comes from a jar, the set stays empty and busyThread
            // never reports a thread.
            if (url != null && url.getProtocol().equals("file")) {
                String path = url.getPath();
                collect(new File(path.substring(0, path.length() - marker.length())), "");
            }
        }
        return appPackages;
    }

    private static void collect(File dir, String pkg) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Folder names join with dots into package names. A package is added only for a folder
            // that holds a class file, so folders that contain only other folders are left out.
            if (f.isDirectory()) collect(f, pkg.isEmpty() ? f.getName() : pkg + "." + f.getName());
            else if (f.getName().endsWith(".class") && !pkg.isEmpty()) appPackages.add(pkg);
        }
    }

    private static Field field(String name) throws ReflectiveOperationException {
        // The part after "#" is the field name, so every name passed here must contain "#".
        String[] classAndField = name.split("#");
        Class<?> type = loaded(classAndField[0]);
        if (type == null) return null;
        try {
            Field field = type.getDeclaredField(classAndField[1]);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            System.err.println("FreshProcessPlugin: no field " + name);
            return null;
        }
    }

    /** The class if a test has made it ready (initialized it) already; else its statics are as new. */
    private static Class<?> loaded(String name) {
        try {
            // Passing false keeps the lookup from running the static initializer.
            // shouldBeInitialized stays true until that initializer has run.
            Class<?> type = Class.forName(name, false, FreshProcessPlugin.class.getClassLoader());
            return UNSAFE.shouldBeInitialized(type) ? null : type;
        } catch (ClassNotFoundException e) {
            return null; // the class is not in this build
        }
    }

    /**
     * The single instance is read from Unsafe's private static field theUnsafe; if that fails,
     * this class cannot load.
     */
    @SuppressWarnings("removal")
    private static final sun.misc.Unsafe UNSAFE;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
