/*
 * Holds the settings for one evaluation launch and turns them into the JSON string the core
 * receives through getCoreLaunchParams. The constructors build one of three shapes. The first is a
 * full set of app, audio, vad, result and request parts. The second is a reduced set with no vad
 * or result that marks the object as a syn param. The third is a manual form that keeps only a
 * caller-supplied JSON string. Most public accessors forward to these parts. In manual form the
 * guarded ones return 0, false or null and ignore writes, because the parts are never created.
 * Chinese core types can have their reference text converted to phonetic text, either inline in a
 * constructor or through initChineseParam and PhoneticLaunchCallback.
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.crash.InvalidCoreTypeException;
import com.lanvatia.cube.param.request.ScoreParam;
import com.lanvatia.cube.pattern.App;
import com.lanvatia.cube.pattern.Audio;
import com.lanvatia.cube.pattern.AudioCompress;
import com.lanvatia.cube.pattern.AudioType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.RequestWrapper;
import com.lanvatia.cube.pattern.Result;
import com.lanvatia.cube.pattern.Vad;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreLaunchParam extends CoreParam {
    private App _app;
    private Audio _audio;
    private RequestWrapper _request;
    /**
     * Defaults to false in every constructor. It is written to the launch JSON as 1 or 0 unless
     * this is a syn param.
     */
    private boolean _soundIntensityEnable;
    private Vad _vad;
    private Result result;
    /**
     * Reference text as given to the constructor, or its phonetic form when a Chinese type was
     * converted inline. It stays null for objects built from a RefText or from a JSON string.
     */
    private String _refText;
    private CoreType coreType;
    private String chivoxrequestpath;
    /**
     * True only after the JSON-config constructor. App, audio, request and vad then stay null, so
     * the guarded accessors below fall back to 0, false or null and the guarded setters do
     * nothing.
     */
    private boolean isManual;
    /**
     * Set only by the constructor that takes a res value. It drops result, vad and
     * soundIntensityEnable from the launch JSON.
     */
    private boolean isSynParam;
    private int textMode;

    private App getApp() {
        return this._app;
    }

    private Audio getAudio() {
        return this._audio;
    }

    /**
     * Null in manual form. Accessors below that call this without an isManual check need an object
     * built by one of the other constructors.
     */
    private RequestWrapper getRequestWrapper() {
        return this._request;
    }

    private Result getResult() {
        return this.result;
    }

    private Vad getVad() {
        return this._vad;
    }

    private void setApp(App app) {
        this._app = app;
    }

    private void setAudio(Audio audio) {
        this._audio = audio;
    }

    private void setRequestWrapper(RequestWrapper request) {
        this._request = request;
    }

    private void setResult(Result result) {
        this.result = result;
    }

    private void setSynParam(boolean isLocal) {
        this.isSynParam = isLocal;
    }

    private void setVad(Vad vad) {
        this._vad = vad;
    }

    /**
     * Forwards to the wrapper with no isManual check, so a wrapper must exist.
     */
    public void appendRequest(String key, Object value) {
        getRequestWrapper().appendRequest(key, value);
    }

    /**
     * In manual form there is no App, so null is returned instead of reading it.
     */
    public String getAppUserId() {
        return isManual ? null : getApp().getUserId();
    }

    /**
     * The audio getters return 0 or null in manual form, where no Audio exists. Every other
     * constructor creates a default Audio.
     */
    public int getAudioChannel() {
        return isManual ? 0 : getAudio().getChannel();
    }

    public AudioCompress getAudioCompress() {
        return isManual ? null : getAudio().getCompress();
    }

    public int getAudioSampleBytes() {
        return isManual ? 0 : getAudio().getSampleBytes();
    }

    public int getAudioSampleRate() {
        return isManual ? 0 : getAudio().getSampleRate();
    }

    public AudioType getAudioType() {
        return isManual ? null : getAudio().getAudioType();
    }

    public String getChivoxrequestpath() {
        return this.chivoxrequestpath;
    }

    public Continue[] getContiSpeechConnForEnSentScore() {
        return getRequestWrapper().getRequest().getContiSpeechConnForEnSentScore();
    }

    public Continue[] getContiSpeechNoConnForEnSentScore() {
        return getRequestWrapper().getRequest().getContiSpeechNoConnForEnSentScore();
    }

    @Override
    public String getCoreCreateParams() throws JSONException {
        // Always throws: this type supplies only launch parameters, never create parameters.
        throw new JSONException("Forbiddened.");
    }

    @Override
    public String getCoreLaunchParams() throws JSONException {
        // A JSON string supplied through the manual constructor wins and is returned unchanged, so
        // every field below is skipped.
        if (super.getJsonConfig() != null) {
            return super.getJsonConfig();
        }
        JSONObject coreLaunchParams = new JSONObject();
        // Online selects "cloud" and offline "native". Only the offline case adds a serial number,
        // which CoreParam.getSerialNumber fetches lazily.
        coreLaunchParams.put("coreProvideType", isOnline() ? "cloud" : "native");
        if (!isOnline()) {
            coreLaunchParams.put("serialNumber", getSerialNumber());
        }
        if (getApp() != null) {
            coreLaunchParams.put("app", getApp().toJsonObject());
        }
        if (getAudio() != null) {
            coreLaunchParams.put("audio", getAudio().toJsonObject());
        }
        // Result, soundIntensityEnable and vad are left out for a syn param. For example, an
        // object built online with the res constructor yields only coreProvideType "cloud", app,
        // audio and request.
        if (!(getResult() == null || isSynParam())) {
            coreLaunchParams.put("result", getResult().toJsonObject());
        }
        if (getRequestWrapper() != null) {
            coreLaunchParams.put("request", getRequestWrapper().toJsonObject());
        }
        if (!isSynParam()) {
            // The boolean is sent as a number: true gives 1 and false gives 0.
            coreLaunchParams.put("soundIntensityEnable", isSoundIntensityEnable() ? 1 : 0);
        }
        if (!(getVad() == null || isSynParam())) {
            // Vad is serialised with its launch-specific form rather than toJsonObject like the
            // other parts.
            coreLaunchParams.put("vad", getVad().toLaunchJsonObject());
        }
        // For an offline object from the five-argument constructor, the keys are coreProvideType
        // "native", serialNumber, app, audio, result, request, soundIntensityEnable 0 and vad.
        return coreLaunchParams.toString();
    }

    public CoreType getCoreType() {
        return this.coreType;
    }

    public String getLmForEnPredScore() {
        return getRequestWrapper().getRequest().getLmForEnPredScore();
    }

    public float getPrecision() {
        // Precision and rank are guarded like the audio getters, giving 0.0 or null in manual
        // form.
        return isManual ? 0.0f : getRequestWrapper().getRequest().getPrecision();
    }

    public String getQidForEnPredScore() {
        return getRequestWrapper().getRequest().getQidForEnPredScore();
    }

    public Rank getRank() {
        return isManual ? null : getRequestWrapper().getRequest().getRank();
    }

    public String getRefText() {
        return this._refText;
    }

    public int getRelaxationFactorForEnSentScore() {
        return getRequestWrapper().getRequest().getRelaxationFactorForEnSentScore();
    }

    public int getRelaxationFactorForEnWordScore() {
        return getRequestWrapper().getRequest().getRelaxationFactorForEnWordScore();
    }

    public ScoreParam getRequest() {
        return isManual ? null : getRequestWrapper().getRequest();
    }

    /**
     * getRes, getTextMode and their setters go through getRequest, which returns null in manual
     * form, so they need a non-manual object.
     */
    public String getRes() {
        return getRequest().getRes();
    }

    public int getTextMode() {
        return getRequest().getTextMode();
    }

    /**
     * Needs a Vad, which the res constructor does not create. Manual form returns 0 before
     * reaching it.
     */
    public long getVadRefDuration() {
        return isManual ? 0 : getVad().getRefDuration();
    }

    public boolean isClientParamsExtCurSntForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtCurSntForEnPredScore();
    }

    public boolean isClientParamsExtPhnDetailsForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtPhnDetailsForEnPredScore();
    }

    public boolean isClientParamsExtSubitemRank4ForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtSubitemRank4ForEnPredScore();
    }

    public boolean isClientParamsExtWordDetailsForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtWordDetailsForEnPredScore();
    }

    public boolean isContiSpeechUseOnlyContiForEnSentScore() {
        return getRequestWrapper().getRequest().isContiSpeechUseOnlyContiForEnSentScore();
    }

    public boolean isResultDetailsPhoneForCnPredRaw() {
        return getRequestWrapper().getRequest().isResultDetailsPhoneForCnPredRaw();
    }

    public boolean isResultDetailsPhoneForCnPredScore() {
        return getRequestWrapper().getRequest().isResultDetailsPhoneForCnPredScore();
    }

    public boolean isResultDetailsPhoneForEnSentScore() {
        return getRequestWrapper().getRequest().isResultDetailsPhoneForEnSentScore();
    }

    public boolean isResultDetailsPhoneForEnWordScore() {
        return getRequestWrapper().getRequest().isResultDetailsPhoneForEnWordScore();
    }

    public boolean isResultDetailsRawForEnSentScore() {
        return getRequestWrapper().getRequest().isResultDetailsRawForEnSentScore();
    }

    public boolean isResultDetailsRawForEnWordScore() {
        return getRequestWrapper().getRequest().isResultDetailsRawForEnWordScore();
    }

    public boolean isResultDetailsSymForEnSentScore() {
        return getRequestWrapper().getRequest().isResultDetailsSymForEnSentScore();
    }

    public boolean isResultDetailsSymForEnWordScore() {
        return getRequestWrapper().getRequest().isResultDetailsSymForEnWordScore();
    }

    public boolean isResultDetailsWordForCnPredRaw() {
        return getRequestWrapper().getRequest().isResultDetailsWordForCnPredRaw();
    }

    public boolean isResultDetailsWordForCnPredScore() {
        return getRequestWrapper().getRequest().isResultDetailsWordForCnPredScore();
    }

    public boolean isResultUseContiSpeechForEnSentScore() {
        return getRequestWrapper().getRequest().isResultUseContiSpeechForEnSentScore();
    }

    /**
     * A Result is created only by the vad-taking constructors, so this needs an object from one of
     * those.
     */
    public boolean isResultUseDetails() {
        return getResult().isUseDetails();
    }

    public boolean isSoundIntensityEnable() {
        return this._soundIntensityEnable;
    }

    public boolean isSynParam() {
        return this.isSynParam;
    }

    public boolean isVadEnable() {
        // Same rule as getVadRefDuration: false in manual form, otherwise a Vad must exist.
        return isManual ? false : getVad().isVadEnable();
    }

    /**
     * Setters guarded by isManual silently drop the value in manual form instead of failing.
     */
    public void setAppUserId(String userId) {
        if (!isManual) {
            getApp().setUserId(userId);
        }
    }

    public void setAudioChannel(int channel) {
        if (!isManual) {
            getAudio().setChannel(channel);
        }
    }

    public void setAudioCompress(AudioCompress compress) {
        if (!isManual) {
            getAudio().setCompress(compress);
        }
    }

    public void setAudioSampleBytes(int sampleBytes) {
        if (!isManual) {
            getAudio().setSampleBytes(sampleBytes);
        }
    }

    public void setAudioSampleRate(int sampleRate) {
        if (!isManual) {
            getAudio().setSampleRate(sampleRate);
        }
    }

    public void setAudioType(AudioType type) {
        if (!isManual) {
            getAudio().setAudioType(type);
        }
    }

    public void setChivoxrequestpath(String chivoxrequestpath) {
        this.chivoxrequestpath = chivoxrequestpath;
    }

    public void setClientParamsExtCurSntForEnPredScore(boolean isClientParamsExtCurSntForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtCurSntForEnPredScore(isClientParamsExtCurSntForEnPredScore);
    }

    public void setClientParamsExtPhnDetailsForEnPredScore(boolean isClientParamsExtPhnDetailsForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtPhnDetailsForEnPredScore(isClientParamsExtPhnDetailsForEnPredScore);
    }

    public void setClientParamsExtSubitemRank4ForEnPredScore(boolean isClientParamsExtSubitemRank4ForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtSubitemRank4ForEnPredScore(isClientParamsExtSubitemRank4ForEnPredScore);
    }

    public void setClientParamsExtWordDetailsForEnPredScore(boolean isClientParamsExtWordDetailsForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtWordDetailsForEnPredScore(isClientParamsExtWordDetailsForEnPredScore);
    }

    public void setContiSpeechConnForEnSentScore(Continue[] contiSpeechConnForEnSentScore) {
        getRequestWrapper().getRequest().setContiSpeechConnForEnSentScore(contiSpeechConnForEnSentScore);
    }

    public void setContiSpeechNoConnForEnSentScore(Continue[] contiSpeechNoConnForEnSentScore) {
        getRequestWrapper().getRequest().setContiSpeechNoConnForEnSentScore(contiSpeechNoConnForEnSentScore);
    }

    public void setContiSpeechUseOnlyContiForEnSentScore(boolean isContiSpeechUseOnlyContiForEnSentScore) {
        getRequestWrapper().getRequest().setContiSpeechUseOnlyContiForEnSentScore(isContiSpeechUseOnlyContiForEnSentScore);
    }

    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    public void setLmForEnPredScore(String lmForEnPredScore) {
        getRequestWrapper().getRequest().setLmForEnPredScore(lmForEnPredScore);
    }

    public void setPrecision(float precision) {
        if (!isManual) {
            getRequestWrapper().getRequest().setPrecision(precision);
        }
    }

    public void setQidForEnPredScore(String qidForEnPredScore) {
        getRequestWrapper().getRequest().setQidForEnPredScore(qidForEnPredScore);
    }

    public void setRank(Rank rank) {
        if (!isManual) {
            getRequestWrapper().getRequest().setRank(rank);
        }
    }

    public void setRefText(String refText) {
        this._refText = refText;
    }

    public void setRelaxationFactorForEnSentScore(int relaxationFactorForEnSentScore) {
        getRequestWrapper().getRequest().setRelaxationFactorForEnSentScore(relaxationFactorForEnSentScore);
    }

    public void setRelaxationFactorForEnWordScore(int relaxationFactorForEnWordScore) {
        getRequestWrapper().getRequest().setRelaxationFactorForEnWordScore(relaxationFactorForEnWordScore);
    }

    /**
     * Replaces the whole ScoreParam in the wrapper, so later forwarded setters act on the new one.
     */
    public void setRequest(ScoreParam request) {
        if (!this.isManual) {
            getRequestWrapper().setRequest(request);
        }
    }

    public void setRes(String res) {
        getRequest().setRes(res);
    }

    public void setResultDetailsPhoneForCnPredRaw(boolean isResultDetailsPhoneForCnPredRaw) {
        getRequestWrapper().getRequest().setResultDetailsPhoneForCnPredRaw(isResultDetailsPhoneForCnPredRaw);
    }

    public void setResultDetailsPhoneForCnPredScore(boolean isResultDetailsPhoneForCnPredScore) {
        getRequestWrapper().getRequest().setResultDetailsPhoneForCnPredScore(isResultDetailsPhoneForCnPredScore);
    }

    public void setResultDetailsPhoneForEnSentScore(boolean isResultDetailsPhoneForEnSentScore) {
        getRequestWrapper().getRequest().setResultDetailsPhoneForEnSentScore(isResultDetailsPhoneForEnSentScore);
    }

    public void setResultDetailsPhoneForEnWordScore(boolean isResultDetailsPhoneForEnWordScore) {
        getRequestWrapper().getRequest().setResultDetailsPhoneForEnWordScore(isResultDetailsPhoneForEnWordScore);
    }

    public void setResultDetailsRawForEnSentScore(boolean isResultDetailsRawForEnSentScore) {
        getRequestWrapper().getRequest().setResultDetailsRawForEnSentScore(isResultDetailsRawForEnSentScore);
    }

    public void setResultDetailsRawForEnWordScore(boolean isResultDetailsRawForEnWordScore) {
        getRequestWrapper().getRequest().setResultDetailsRawForEnWordScore(isResultDetailsRawForEnWordScore);
    }

    public void setResultDetailsSymForEnSentScore(boolean isResultDetailsSymForEnSentScore) {
        getRequestWrapper().getRequest().setResultDetailsSymForEnSentScore(isResultDetailsSymForEnSentScore);
    }

    public void setResultDetailsSymForEnWordScore(boolean isResultDetailsSymForEnWordScore) {
        getRequestWrapper().getRequest().setResultDetailsSymForEnWordScore(isResultDetailsSymForEnWordScore);
    }

    public void setResultDetailsWordForCnPredRaw(boolean isResultDetailsWordForCnPredRaw) {
        getRequestWrapper().getRequest().setResultDetailsWordForCnPredRaw(isResultDetailsWordForCnPredRaw);
    }

    public void setResultDetailsWordForCnPredScore(boolean isResultDetailsWordForCnPredScore) {
        getRequestWrapper().getRequest().setResultDetailsWordForCnPredScore(isResultDetailsWordForCnPredScore);
    }

    public void setResultUseContiSpeechForEnSentScore(boolean isResultUseContiSpeechForEnSentScore) {
        getRequestWrapper().getRequest().setResultUseContiSpeechForEnSentScore(isResultUseContiSpeechForEnSentScore);
    }

    /**
     * Same precondition as isResultUseDetails: a Result must exist.
     */
    public void setResultUseDetails(boolean isResultUseDetails) {
        getResult().setUseDetails(isResultUseDetails);
    }

    public void setSoundIntensityEnable(boolean soundIntensityEnable) {
        this._soundIntensityEnable = soundIntensityEnable;
    }

    public void setTextMode(int textMode) {
        getRequest().setTextMode(textMode);
    }

    public void setVadEnable(boolean isVadEnable) {
        if (!isManual) {
            getVad().setVadEnable(isVadEnable);
        }
    }

    public void setVadRefDuration(long refDuration) {
        if (!isManual) {
            getVad().setRefDuration(refDuration);
        }
    }

    /**
     * Asks the core service for the phonetic form of refText and passes a PhoneticLaunchCallback.
     * That callback builds the CoreLaunchParam and hands it to callback, so nothing is returned
     * here. Types other than cn_word_score and cn_sent_score fail with InvalidCoreTypeException
     * before any lookup.
     */
    public static void initChineseParam(boolean onlie, CoreType cType, String refText, boolean useVad, LaunchParamCallback callback) throws InvalidCoreTypeException {
        if (CoreLaunchParam.isChineseCoreType(cType)) {
            CoreService.getInstance().getChinesePhonetic(refText, new PhoneticLaunchCallback(callback, onlie, cType, useVad));
        } else {
            throw new InvalidCoreTypeException("CoreType is not for chinese.");
        }
    }

    /**
     * Only the two Chinese scoring types count; every other CoreType returns false.
     */
    private static boolean isChineseCoreType(CoreType cType) {
        if (cType == CoreType.cn_word_score || cType == CoreType.cn_sent_score) {
            return true;
        }
        return false;
    }

    /**
     * Builds a syn param with app, audio and request but no vad or result. setRes must come after
     * setRequestWrapper, since it reaches the request through the wrapper. isManual is still false
     * here, so getRequest does not return null.
     */
    public CoreLaunchParam(boolean onlie, CoreType cType, String refText, String _res) {
        setSynParam(true);
        setOnline(onlie);
        setApp(new App(onlie));
        setAudio(new Audio());
        setCoreType(cType);
        setRefText(refText);
        setRequestWrapper(new RequestWrapper(cType, refText));
        setRes(_res);
    }

    public CoreLaunchParam(boolean onlie, CoreType cType, boolean useVad, String refText, boolean isVadEnable) {
        // For Chinese types without vad, the text is converted synchronously and the original word
        // is kept as the service's last word. With vad, the last word is cleared and refText is
        // kept as given. Non-Chinese types touch neither. coreService is already set here because
        // superclass field initializers run before this body.
        if (CoreLaunchParam.isChineseCoreType(cType)) {
            if (!useVad) {
                coreService.setLastCnWord(refText);
                refText = coreService.getChinesePhonetic(refText);
            } else {
                coreService.setLastCnWord(null);
            }
        }
        setOnline(onlie);
        setVad(new Vad(isVadEnable));
        setApp(new App(onlie));
        setAudio(new Audio());
        setResult(new Result());
        setSoundIntensityEnable(false);
        setCoreType(cType);
        setRefText(refText);
        // The wrapper is built from the possibly converted refText, so the request and _refText
        // agree.
        setRequestWrapper(new RequestWrapper(cType, refText));
    }

    public CoreLaunchParam(boolean onlie, CoreType cType, String refText, boolean vadEnable) {
        // Passes useVad true, so refText is never converted and a Chinese type only clears the
        // last word.
        this(onlie, cType, true, refText, vadEnable);
    }

    /**
     * The structured RefText goes only into the request wrapper. _refText stays null, and the last
     * word is cleared for every core type.
     */
    public CoreLaunchParam(boolean onlie, CoreType cType, RefText refText, boolean isVadEnable) {
        setOnline(onlie);
        setVad(new Vad(isVadEnable));
        setApp(new App(onlie));
        setAudio(new Audio());
        setResult(new Result());
        setSoundIntensityEnable(false);
        setCoreType(cType);
        setRequestWrapper(new RequestWrapper(cType, refText));
        coreService.setLastCnWord(null);
    }

    /**
     * Manual form: no parts are built, so getCoreLaunchParams returns coreJsonConfig as is and the
     * guarded accessors return defaults.
     */
    public CoreLaunchParam(String coreJsonConfig) {
        this.isManual = true;
        setJsonConfig(coreJsonConfig);
        coreService.setLastCnWord(null);
    }
}
