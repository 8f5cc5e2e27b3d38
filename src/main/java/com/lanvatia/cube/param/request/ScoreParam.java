/*
 * Collects the settings of one speech-scoring request and turns them into the JSON parameter
 * object in toJsonObject. Plain setters store the common values. The many ...ForXxx accessors
 * reach type-specific settings by checking the runtime type of this object and casting. On any
 * other type, a get returns null, 0 or false, and a set is dropped without error. The JSON shape
 * depends on the core type string: en.comm.cont gets standard and result-flag blocks, while the
 * others get precision, textMode and use_details. Extension entries are written last and can
 * override any key.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreParam {

  private CoreType coreType;
  private Rank rank;
  private boolean attachAudioUrl;
  private JSONArray examKeyWords;
  private String userId;
  private String type;
  private String url;
  /**
   * Integer output switches that are serialized only into the result block for the en.comm.cont
   * core type. The getters and setters follow the field names as spelled, including use_engrgy.
   */
  private int use_speed;
  private int use_wrd_list;
  private int use_engrgy;
  private int use_dim_score;
  private int use_tone;
  private String res;
  private String keyWords;
  private String refText;
  /**
   * Starts at 0 and can only be changed to 0.5 or 1 through setPrecision, so a request whose
   * precision was never set serializes precision 0.
   */
  private float precision;
  /**
   * Holds only 0, 1 or 3, because setTextMode ignores any other value and keeps the one already
   * stored.
   */
  private int textMode = 0;
  /**
   * Created on the first addExtension call and stays null otherwise; toJsonObject skips it when it
   * is null or empty.
   */
  private Map<String,Object> extension;
  private AIConfig mConfig;

  /**
   * Serialized as use_details 1 or 0 inside the result block, but only for core types other than
   * en.comm.cont.
   */
  private boolean UseDetails;
  private boolean robust;

  /**
   * Adding a key that is already present replaces the earlier value. toJsonObject copies the
   * entries to the top level after all fixed keys, so addExtension("rank", 5) replaces the rank
   * written from getRank().
   */
  public void addExtension(String key,Object obj){
    if (extension == null) extension = new HashMap<>();
    extension.put(key,obj);
  }

  public boolean getAttachAudioUrl() {
    return attachAudioUrl;
  }

  protected AIConfig getConfig() {
    // Fetches the shared AIConfig instance on first use and stores it in mConfig in the same
    // expression, so later calls reuse the cached reference.
    return mConfig == null ? mConfig = AIConfig.getInstance() : mConfig;
  }

  /**
   * 固定端断句参数
   */

  public Continue[] getContiSpeechConnForEnSentScore() {
    // The instance check guards the cast, so a call on any other type returns null instead of
    // throwing ClassCastException.
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).getContiSpeechConn();
    }
    return null;
  }

  /**
   * 提前断句参数
   */

  public Continue[] getContiSpeechNoConnForEnSentScore() {
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).getContiSpeechNoConn();
    }
    return null;
  }

  /**
   * 评测场景
   */

  public CoreType getCoreType() {
    return coreType;
  }

  /**
   * 口语考试关键词
   */

  public JSONArray getExamKeyWords(){
    return examKeyWords;
  }

  /**
   * 外部语言模型
   */

  public String getLmForEnPredScore() {
    if (this instanceof EnPredScore) {
      return ((EnPredScore) this).getLm();
    }
    return null;
  }

  /**
   * 自定义精度
   */
  public float getPrecision() {
    return precision;
  }

  /**
   * 获取qid
   */

  public String getQidForEnPredScore() {
    if (this instanceof EnPredScore) {
      return ((EnPredScore) this).getQid();
    }
    return null;
  }

  /**
   * 评分分制
   */

  public Rank getRank() {
    return rank;
  }

  /**
   * 评测参考文本
   */

  public String getRefText() {
    return refText;
  }

  /**
   * 调整句子宽容度
   */

  public int getRelaxationFactorForEnSentScore() {
    // Returns 0 for types other than EnSentScore, which a caller cannot tell apart from a stored
    // factor of 0.
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).getRelaxationFactor();
    }
    return 0;
  }

  /**
   * 调整宽容度
   */

  public int getRelaxationFactorForEnWordScore() {
    if (this instanceof EnWordScore) {
      return ((EnWordScore) this).getRelaxationFactor();
    }
    return 0;
  }

  /**
   * 资源名
   */

  public String getRes() {
    return res;
  }

  /**
   * 使用文档模式
   */

  public int getTextMode() {
    return textMode;
  }

  /**
   * 语法文本类型
   */

  public String getType() {
    return type;
  }

  /**
   * 语法文本URL地址
   */

  public String getUrl() {
    return url;
  }

  /**
   * 是否输出详细结果
   */

  public boolean getUseDetails() {
    return UseDetails;
  }

  /**
   * 是否显示维度分
   */

  public int getUse_dim_score() {
    return use_dim_score;
  }

  /**
   * 能量输出设置
   */

  public int getUse_engrgy() {
    return use_engrgy;
  }

  /**
   * 语速输出设置
   */

  public int getUse_speed() {
    return use_speed;
  }

  /**
   * 是否显示声调分
   */

  public int getUse_tone() {
    return use_tone;
  }

  /**
   * 单词列表输出设置
   */

  public int getUse_wrd_list() {
    return use_wrd_list;
  }

  /**
   * 用户自定义标识
   */

  public String getUserId() {
    return userId;
  }

  /**
   * 关键词
   */

  public String getkeyWords() {
    return keyWords;
  }

  /**
   * 是否启用robust
   */

  public boolean getrobust() {
    return robust;
  }

  /**
   * 是否使用外部动态参数
   */

  public boolean isClientParamsExtCurSntForEnPredScore() {
    if (this instanceof EnPredScore) {
      return ((EnPredScore) this).isClientParamsExtCurSnt();
    }
    return false;
  }

  /**
   * 是否使用外部动态参数
   */

  public boolean isClientParamsExtPhnDetailsForEnPredScore() {
    if (this instanceof EnPredScore) {
      return ((EnPredScore) this).isClientParamsExtPhnDetails();
    }
    return false;
  }

  /**
   * 是否使用外部动态参数
   */

  public boolean isClientParamsExtSubitemRank4ForEnPredScore() {
    if (this instanceof EnPredScore) {
      return ((EnPredScore) this).isClientParamsExtSubitemRank4();
    }
    return false;
  }

  /**
   * 是否使用外部动态参数
   */

  public boolean isClientParamsExtWordDetailsForEnPredScore() {
    if (this instanceof EnPredScore) {
      return ((EnPredScore) this).isClientParamsExtWordDetails();
    }
    return false;
  }

  /**
   * 是否仅使用固定端断句
   */

  public boolean isContiSpeechUseOnlyContiForEnSentScore() {
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).isContiSpeechUseOnlyConti();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加音素
   */

  public boolean isResultDetailsPhoneForCnPredRaw() {
    // CnPredRaw and CnPredScore each keep their own phone and word flags, so the accessor used
    // must match the concrete type to have any effect.
    if (this instanceof CnPredRaw) {
      return ((CnPredRaw) this).isResultDetailsPhone();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加音素
   */

  public boolean isResultDetailsPhoneForCnPredScore() {
    if (this instanceof CnPredScore) {
      return ((CnPredScore) this).isResultDetailsPhone();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加音素
   */

  public boolean isResultDetailsPhoneForEnSentScore() {
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).isResultDetailsPhone();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加音素
   */

  public boolean isResultDetailsPhoneForEnWordScore() {
    if (this instanceof EnWordScore) {
      return ((EnWordScore) this).isResultDetailsPhone();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加raw详情
   */

  public boolean isResultDetailsRawForEnSentScore() {
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).isResultDetailsRaw();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加raw详情
   */

  public boolean isResultDetailsRawForEnWordScore() {
    if (this instanceof EnWordScore) {
      return ((EnWordScore) this).isResultDetailsRaw();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加sym详情
   */

  public boolean isResultDetailsSymForEnSentScore() {
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).isResultDetailsSym();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加sym详情
   */

  public boolean isResultDetailsSymForEnWordScore() {
    if (this instanceof EnWordScore) {
      return ((EnWordScore) this).isResultDetailsSym();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加word
   */

  public boolean isResultDetailsWordForCnPredRaw() {
    if (this instanceof CnPredRaw) {
      return ((CnPredRaw) this).isResultDetailsWord();
    }
    return false;
  }

  /**
   * 是否在结果列表上增加word
   */

  public boolean isResultDetailsWordForCnPredScore() {
    if (this instanceof CnPredScore) {
      return ((CnPredScore) this).isResultDetailsWord();
    }
    return false;
  }

  /**
   * 是否使用固定端语音分句模板
   */

  public boolean isResultUseContiSpeechForEnSentScore() {
    if (this instanceof EnSentScore) {
      return ((EnSentScore) this).isResultUseContiSpeech();
    }
    return false;
  }

  public void setAttachAudioUrl(boolean attachAudioUrl) {
    this.attachAudioUrl = attachAudioUrl;
  }

  /**
   * 是否使用外部动态参数
   */
  public void setClientParamsExtCurSntForEnPredScore(boolean isClientParamsExtCurSnt) {
    // When this object is not an EnPredScore the value is discarded, and nothing reports that the
    // setting was not applied.
    if (this instanceof EnPredScore) {
      ((EnPredScore) this).setClientParamsExtCurSnt(isClientParamsExtCurSnt);
    }
  }

  /**
   * 是否使用外部动态参数
   */
  public void setClientParamsExtPhnDetailsForEnPredScore(boolean isClientParamsExtPhnDetails) {
    if (this instanceof EnPredScore) {
      ((EnPredScore) this).setClientParamsExtPhnDetails(isClientParamsExtPhnDetails);
    }
  }

  /**
   * 是否使用外部动态参数
   */
  public void setClientParamsExtSubitemRank4ForEnPredScore(boolean isClientParamsExtSubitemRank4) {
    if (this instanceof EnPredScore) {
      ((EnPredScore) this).setClientParamsExtSubitemRank4(isClientParamsExtSubitemRank4);
    }
  }

  /**
   * 是否使用外部动态参数
   */
  public void setClientParamsExtWordDetailsForEnPredScore(boolean isClientParamsExtWordDetails) {
    if (this instanceof EnPredScore) {
      ((EnPredScore) this).setClientParamsExtWordDetails(isClientParamsExtWordDetails);
    }
  }

  /**
   * 设置固定端断句参数
   */
  public void setContiSpeechConnForEnSentScore(Continue[] conti) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setContiSpeechConn(conti);
    }
  }

  /**
   * 设置提前断句参数
   */
  public void setContiSpeechNoConnForEnSentScore(Continue[] conti) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setContiSpeechNoConn(conti);
    }
  }

  /**
   * 设置是否仅使用固定端断句
   */
  public void setContiSpeechUseOnlyContiForEnSentScore(boolean contiSpeechUseOnlyConti) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setContiSpeechUseOnlyConti(contiSpeechUseOnlyConti);
    }
  }

  /**
   * 设置评测场景
   */
  public void setCoreType(CoreType coreType) {
    this.coreType = coreType;
  }

  /**
   * 口语考试关键词
   */
  public void setExamKeyWords(JSONArray examKeyWords) {
    this.examKeyWords = examKeyWords;
  }

  /**
   * 设置外部语言模型
   */
  public void setLmForEnPredScore(String lm) {
    if (this instanceof EnPredScore) {
      ((EnPredScore) this).setLm(lm);
    }
  }

  /**
   * 自定义精度
   */
  public void setPrecision(float precision) {
    // Only the exact float values 0.5F and 1F pass. For example, 0.75F or 0F throws
    // IllegalArgumentException and leaves the stored precision unchanged.
    if (precision != 0.5F && precision != 1F) {
      throw new IllegalArgumentException("Invalid precision.");
    }
    this.precision = precision;
  }

  /**
   * 设置qid
   */
  public void setQidForEnPredScore(String qid) {
    if (this instanceof EnPredScore) {
      ((EnPredScore) this).setQid(qid);
    }
  }

  /**
   * 设置评分分制
   */
  public void setRank(Rank rank) {
    this.rank = rank;
  }

  /**
   * 设置评测参考文本
   */
  public void setRefText(String refText) {
    this.refText = refText;
  }

  /**
   * 设置调整句子宽容度
   */
  public void setRelaxationFactorForEnSentScore(int relaxationFactor) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setRelaxationFactor(relaxationFactor);
    }
  }

  /**
   * 设置调整宽容度
   */
  public void setRelaxationFactorForEnWordScore(int relaxationFactor) {
    if (this instanceof EnWordScore) {
      ((EnWordScore) this).setRelaxationFactor(relaxationFactor);
    }
  }

  /**
   * 设置资源名
   */
  public void setRes(String res) {
    this.res = res;
  }

  /**
   * 是否在结果列表上增加音素
   */
  public void setResultDetailsPhoneForCnPredRaw(boolean isResultDetailsPhone) {
    if (this instanceof CnPredRaw) {
      ((CnPredRaw) this).setResultDetailsPhone(isResultDetailsPhone);
    }
  }

  /**
   * 是否在结果列表上增加音素
   */
  public void setResultDetailsPhoneForCnPredScore(boolean isResultDetailsPhone) {
    if (this instanceof CnPredScore) {
      ((CnPredScore) this).setResultDetailsPhone(isResultDetailsPhone);
    }
  }

  /**
   * 是否在结果列表上增加音素
   */
  public void setResultDetailsPhoneForEnSentScore(boolean isResultDetailsPhone) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setResultDetailsPhone(isResultDetailsPhone);
    }
  }

  /**
   * 是否在结果列表上增加音素
   */
  public void setResultDetailsPhoneForEnWordScore(boolean isResultDetailsPhone) {
    if (this instanceof EnWordScore) {
      ((EnWordScore) this).setResultDetailsPhone(isResultDetailsPhone);
    }
  }

  /**
   * 是否在结果列表上增加raw详情
   */
  public void setResultDetailsRawForEnSentScore(boolean isResultDetailsRaw) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setResultDetailsRaw(isResultDetailsRaw);
    }
  }

  /**
   * 是否在结果列表上增加raw详情
   */
  public void setResultDetailsRawForEnWordScore(boolean isResultDetailsRaw) {
    if (this instanceof EnWordScore) {
      ((EnWordScore) this).setResultDetailsRaw(isResultDetailsRaw);
    }
  }

  /**
   * 是否在结果列表上增加sym详情
   */
  public void setResultDetailsSymForEnSentScore(boolean isResultDetailsSym) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setResultDetailsSym(isResultDetailsSym);
    }
  }

  /**
   * 是否在结果列表上增加sym详情
   */
  public void setResultDetailsSymForEnWordScore(boolean isResultDetailsSym) {
    if (this instanceof EnWordScore) {
      ((EnWordScore) this).setResultDetailsSym(isResultDetailsSym);
    }
  }

  /**
   * 是否在结果列表上增加word
   */
  public void setResultDetailsWordForCnPredRaw(boolean isResultDetailsWord) {
    if (this instanceof CnPredRaw) {
      ((CnPredRaw) this).setResultDetailsWord(isResultDetailsWord);
    }
  }

  /**
   * 是否在结果列表上增加word
   */
  public void setResultDetailsWordForCnPredScore(boolean isResultDetailsWord) {
    if (this instanceof CnPredScore) {
      ((CnPredScore) this).setResultDetailsWord(isResultDetailsWord);
    }
  }

  /**
   * 设置是否使用固定端语音分句模板
   */
  public void setResultUseContiSpeechForEnSentScore(boolean isResultUseContiSpeech) {
    if (this instanceof EnSentScore) {
      ((EnSentScore) this).setResultUseContiSpeech(isResultUseContiSpeech);
    }
  }

  public void setRobust(boolean robust) {
    this.robust = robust;
  }

  /**
   * 设置 textMode
   */
  public void setTextMode(int textMode) {
    // Any other value, such as 2, returns with no change and no error, so the earlier mode stays
    // (0 if never set).
    if (textMode == 0 || 1 == textMode || 3 == textMode) {
      this.textMode = textMode;
    }
  }

  /**
   * 语法文本类型
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * 语法文本URL地址
   */
  public void setUrl(String url) {
    this.url = url;
  }

  public void setUseDetails(boolean UseDetails) {
    this.UseDetails = UseDetails;
  }

  /**
   * 是否显示维度分
   */
  public void setUse_dim_score(int use_dim_score) {
    this.use_dim_score = use_dim_score;
  }

  /**
   * 能量输出设置
   */
  public void setUse_engrgy(int use_engrgy) {
    this.use_engrgy = use_engrgy;
  }

  /**
   * 语速输出设置
   */
  public void setUse_speed(int use_speed) {
    this.use_speed = use_speed;
  }

  /**
   * 是否显示声调分
   */
  public void setUse_tone(int use_tone) {
    this.use_tone = use_tone;
  }

  /**
   * 单词列表输出设置
   */
  public void setUse_wrd_list(int use_wrd_list) {
    this.use_wrd_list = use_wrd_list;
  }

  /**
   * 用户自定义标识
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * 关键词
   */
  public void setkeyWords(String keyWords) {
    this.keyWords = keyWords;
  }

  public JSONObject toJsonObject() {
    try {
      final JSONObject resultsjsonObject = new JSONObject();
      // Built before the branch but attached only in the non en.comm.cont case below.
      resultsjsonObject.put("use_details", getUseDetails() ? 1 : 0);

      final JSONObject jsonObject = new JSONObject();
      // Both the core type and the rank must be set. If either is null, the exception is caught
      // below and the method returns null.
      jsonObject.put("coreType", getCoreType().getType());
      jsonObject.put("rank", getRank().rank());
      // The boolean flags are sent as the numbers 1 or 0 rather than as JSON true or false.
      jsonObject.put("attachAudioUrl", getAttachAudioUrl() ? 1 : 0);

      // The three exam core types carry the examKeyWords array under keyWords; every other core
      // type gets no keyWords entry here.
      if (getCoreType().getType().equals("en.prtl.exam")) {
        jsonObject.put("keyWords", getExamKeyWords());
      }
      if (getCoreType().getType().equals("en.oesy.exam")) {
        jsonObject.put("keyWords", getExamKeyWords());
      }
      if (getCoreType().getType().equals("en.pict.exam")) {
        jsonObject.put("keyWords", getExamKeyWords());
      }

      // For the continuous-speech core type, the grammar source goes in the standard block and the
      // per-feature output switches go in the result block. Precision and textMode are not sent.
      if (getCoreType().getType().equals("en.comm.cont")) {

        JSONObject standardJsonObject = new JSONObject();
        standardJsonObject.put("type", getType());
        standardJsonObject.put("url", getUrl());

        JSONObject resultJsonObject = new JSONObject();
        resultJsonObject.put("use_speed", getUse_speed());
        resultJsonObject.put("use_wrd_list", getUse_wrd_list());
        // The JSON key is use_energy even though the field and its getter are spelled use_engrgy.
        resultJsonObject.put("use_energy", getUse_engrgy());
        resultJsonObject.put("use_dim_score", getUse_dim_score());
        resultJsonObject.put("use_tone", getUse_tone());

        jsonObject.put("standard", standardJsonObject);
        jsonObject.put("result", resultJsonObject);

      } else {
        // For every other core type, precision and textMode go at the top level, and the result
        // block holds only use_details.
        jsonObject.put("precision", getPrecision());
        jsonObject.put("textMode", getTextMode());
        jsonObject.put("result", resultsjsonObject);
      }

      // userId, res and keywords are optional and are written only when not null. The lowercase
      // keywords key here is separate from the exam keyWords array above.
      if (getUserId() != null) {
        jsonObject.put("userId", getUserId());
      }

      if (getRes() != null) {
        jsonObject.put("res", getRes());
      }

      if (getkeyWords() != null) {
        jsonObject.put("keywords", getkeyWords());
      }

      // Extensions are written after every fixed key, so an extension key equal to one of those
      // keys replaces the value written earlier.
      if (extension != null && !extension.isEmpty()) {
        for (Map.Entry<String,Object> entry : extension.entrySet()) {
          jsonObject.put(entry.getKey(),entry.getValue());
        }
      }
      return jsonObject;
    } catch (Exception e) {
      // Any failure is printed and turned into a null return, including a missing core type or
      // rank, so callers must check the result for null.
      e.printStackTrace();
    }
    return null;
  }
}
