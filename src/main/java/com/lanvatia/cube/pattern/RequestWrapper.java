/*
 * Wraps one scoring request: it pairs a CoreType with a ScoreParam and passes JSON building and
 * extension keys through to that ScoreParam. Two constructors pick the ScoreParam subclass by
 * switching on coreType.getValue(), one passing a plain String reference text and one a RefText;
 * the third takes a ready-made ScoreParam. The request must be non-null before appendRequest or
 * toJsonObject is called, since both call straight into it.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.param.request.CnPredRaw;
import com.lanvatia.cube.param.request.CnPredScore;
import com.lanvatia.cube.param.request.CnSentRaw;
import com.lanvatia.cube.param.request.CnSentRawNew;
import com.lanvatia.cube.param.request.CnSentRec;
import com.lanvatia.cube.param.request.CnSentScore;
import com.lanvatia.cube.param.request.CnSentSynth;
import com.lanvatia.cube.param.request.CnWordRaw;
import com.lanvatia.cube.param.request.CnWordRawNew;
import com.lanvatia.cube.param.request.CnWordScore;
import com.lanvatia.cube.param.request.EnCommCont;
import com.lanvatia.cube.param.request.EnOseyScore;
import com.lanvatia.cube.param.request.EnPictScore;
import com.lanvatia.cube.param.request.EnPqanScore;
import com.lanvatia.cube.param.request.EnPredScore;
import com.lanvatia.cube.param.request.EnPrtlScore;
import com.lanvatia.cube.param.request.EnPrtlexScore;
import com.lanvatia.cube.param.request.EnQ3a5Score;
import com.lanvatia.cube.param.request.EnScneScore;
import com.lanvatia.cube.param.request.EnScneexScore;
import com.lanvatia.cube.param.request.EnSentChild;
import com.lanvatia.cube.param.request.EnSentRec;
import com.lanvatia.cube.param.request.EnSentRecscore;
import com.lanvatia.cube.param.request.EnSentScore;
import com.lanvatia.cube.param.request.EnSentSynth;
import com.lanvatia.cube.param.request.EnStrnScore;
import com.lanvatia.cube.param.request.EnWordChild;
import com.lanvatia.cube.param.request.EnWordPron;
import com.lanvatia.cube.param.request.EnWordScore;
import com.lanvatia.cube.param.request.ScoreParam;

import org.json.JSONObject;

public class RequestWrapper {

    /**
     * Kept as given; no constructor checks that it agrees with the kind of request built or
     * supplied.
     */
    private CoreType coreType;
    /**
     * No constructor assigns this, not even the one taking a String; it holds only what setRefText
     * stores and is null until then.
     */
    private String refText;
    /**
     * Null when a constructor's switch has no case for the core type value, or when null is passed
     * in or set.
     */
    private ScoreParam request;

    /**
     * Only the listed values build a request, each case mapping to exactly one class that receives
     * refText; any other value reaches default and leaves request null, so a later toJsonObject or
     * appendRequest throws NullPointerException. For example a CoreType whose value is 192 yields
     * an EnWordScore built from refText.
     */
    public RequestWrapper(CoreType coreType, String refText) {
        this.coreType = coreType;
        // dispatch on the numeric core type value
        switch (coreType.getValue()) {
            case 192:
                request = new EnWordScore(refText);
                break;
            case 181:
                request = new EnWordPron(refText);
                break;
            case 193:
                request = new EnSentScore(refText);
                break;
            case 177:
                request = new EnSentChild(refText);
                break;
            case 176:
                request = new EnWordChild(refText);
                break;
            case 194:
                request = new EnPredScore(refText);
                break;
            case 195:
                request = new CnWordScore(refText);
                break;
            case 215:
                request = new CnWordRaw(refText);
                break;
            case 199:
                request = new EnCommCont(refText);
                break;
            case 232:
                request = new EnPrtlexScore(refText);
                break;
            case 198:
                request = new EnSentRecscore(refText);
                break;
            case 182:
                request = new EnScneexScore(refText);
                break;
            case 179:
                request = new CnWordRawNew(refText);
                break;
            case 196:
                request = new CnSentScore(refText);
                break;
            case 200:
                request = new CnSentRec(refText);
                break;
            case 216:
                request = new CnSentRaw(refText);
                break;
            case 178:
                request = new CnSentRawNew(refText);
                break;
            case 197:
                request = new EnSentRec(refText);
                break;
            case 184:
                request = new CnPredScore(refText);
                break;
            case 183:
                request = new CnPredRaw(refText);
                break;
            case 213:
                request = new EnSentSynth(refText);
                break;
            case 214:
                request = new CnSentSynth(refText);
                break;
            // Values handled only by the RefText constructor, such as 225, fall through here
            // without error.
            default:
                break;
        }
    }

    /**
     * Uses the supplied request as is, with no check against coreType; this is how to use a core
     * value neither switch handles.
     */
    public RequestWrapper(CoreType coreType, ScoreParam request) {
        this.coreType = coreType;
        this.request = request;
    }

    /**
     * Same dispatch but for a RefText, over a different set of values; 192, 182, 193 and 232
     * appear in both switches and pick the same class through its RefText constructor.
     */
    public RequestWrapper(CoreType coreType, RefText refText) {
        this.coreType = coreType;
        // dispatch on the numeric core type value
        switch (coreType.getValue()) {
            case 225: {
                request = new EnStrnScore(refText);
                break;
            }
            case 226: {
                request = new EnScneScore(refText);
                break;
            }
            case 192: {
                request = new EnWordScore(refText);
                break;
            }
            case 182: {
                request = new EnScneexScore(refText);
                break;
            }
            case 193: {
                request = new EnSentScore(refText);
                break;
            }
            case 227: {
                request = new EnPqanScore(refText);
                break;
            }
            case 232: {
                request = new EnPrtlexScore(refText);
                break;
            }
            case 228: {
                request = new EnQ3a5Score(refText);
                break;
            }
            case 230: {
                request = new EnPictScore(refText);
                break;
            }
            case 229: {
                request = new EnOseyScore(refText);
                break;
            }
            case 231: {
                request = new EnPrtlScore(refText);
                break;
            }
            // A value handled only by the String constructor, such as 181, leaves request null
            // here.
            default:
                break;
        }
    }

    /**
     * Adds the key/value through the request's addExtension; throws NullPointerException if no
     * request was built.
     */
    public void appendRequest(String key, Object value) {
        request.addExtension(key, value);
    }

    public CoreType getCoreType() {
        return coreType;
    }

    public String getRefText() {
        return refText;
    }

    public ScoreParam getRequest() {
        return request;
    }

    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setRequest(ScoreParam request) {
        this.request = request;
    }

    /**
     * The wrapper adds no fields of its own: coreType and refText are not written here.
     */
    public JSONObject toJsonObject() {
        return request.toJsonObject();
    }
}
