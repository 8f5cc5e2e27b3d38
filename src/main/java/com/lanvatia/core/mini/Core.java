/*
 * Declares the engine-loading contract and a table of integer core-type constants. Load outcomes
 * are delivered through EngineCallback rather than returned, so callers must branch on the code
 * they receive.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.cube.param.CoreParam;

public interface Core {

	int CORE_EN_WORD_SCORE = 192;
	
	int CORE_EN_PRED_SCORE = 194;
	int CORE_EN_SENT_SCORE = 193;	
	int CORE_EN_SENT_RECSCORE = 198;
	int CORE_EN_SENT_REC = 197;
	int CORE_EN_COMM_CONT = 199;
	int CORE_EN_SCNE_EXAM = 226;
	int CORE_EN_STRN_EXAM = 225;

	int CORE_EN_SCNEEX_EXAM = 182;

	int CORE_EN_OESY_EXAM = 229;
	int CORE_EN_PICT_EXAM = 230;
	int CORE_EN_PRTLEX_EXAM = 232;
	int CORE_EN_PQAN_EXAM = 227;
	int CORE_EN_PRTL_EXAM = 231;
	int CORE_EN_Q3A5_EXAM = 228;

	int CORE_EN_WORD_CHILD = 176;
	int CORE_EN_SENT_CHILD = 177;
	int CORE_EN_WORD_PRON = 181;
	
	int CORE_EN_SENT_SYNTH = 213;

	int CORE_CN_SENT_REC = 200;
    
    int CORE_CN_PRED_SCORE = 184;
    int CORE_CN_WORD_SCORE = 195;
    int CORE_CN_SENT_SCORE= 196;
    int CORE_CN_SENT_RAW = 216;
    int CORE_CN_SENT_RAW_NEW = 178;
    int CORE_CN_WORD_RAW = 215;
    int CORE_CN_WORD_RAW_NEW = 179;
    int CORE_CN_PRED_RAW = 183;
    
    int CORE_CN_SENT_SYNTH = 214;

	/**
	 * In the shown implementations, the result arrives as code 0 with the engine, or as a nonzero
	 * code with its error message.
	 */
	void load(Context context, CoreParam param, EngineCallback callback) throws Exception;
	
	interface EngineCallback{
		/**
		 * The type of content[0] depends on code, so receivers cast it only after checking code.
		 */
		void onResult(int code, Object ...content);
	}
	
}
