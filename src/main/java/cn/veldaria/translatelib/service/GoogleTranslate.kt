/*
 * Fetches translation JSON over HTTP and turns it into TranslateResult objects. translate fills
 * the GT_PAGE_2015 template and returns the whole response body as text, or an empty string on
 * empty input or any failure. convertJsonStringToTranslateResult hands that text to V3, which
 * reads a nested-array layout by position, and V4 reads an object layout with named keys instead.
 * Both converters catch their exceptions and return whatever fields were filled before the
 * failure, so a partial result is never signalled as an error. parseURL builds a speech audio
 * address from a second template.
 */
package cn.veldaria.translatelib.service

import android.net.Uri
import android.text.TextUtils
import cn.veldaria.translatelib.model.Dict
import cn.veldaria.translatelib.model.TranslateResult
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * All members sit in the companion object, so callers use them through the class name without an
 * instance.
 */
class GoogleTranslate {


    companion object {

        /**
         * The first %s takes the language code and the second the encoded word, in the order
         * parseURL passes them.
         */
        val GOOGLE_TTS_URL2: String = "https://translate.google.cn/translate_tts?ie=UTF-8&tl=%s&client=dict-chrome-ex&q=%s"

        /**
         * It is a var, so it can be replaced at runtime, but any replacement needs three %s slots,
         * filled with source language, target language and encoded text in that order.
         */
        var GT_PAGE_2015: String = "https://translate.googleapis.com/translate_a/single?client=gtx&sl=%s&tl=%s&dt=bd&dt=ex&dt=ld&dt=md&dt=qc&dt=rw&dt=rm&dt=ss&dt=t&dt=at&dt=sw&ie=UTF-8&oe=UTF-8&oc=1&otf=2&ssel=0&tsel=0&q=%s"


        /**
         * translate 第四个参数 hl 的默认值
         */
        var DEFAULT_HOST_LANG: String = "en"
        private const val TEXT_VAR = "&q="

        /**
         * 翻译方法
         */
        fun translate(text: String, from: String, to: String, hl: String = DEFAULT_HOST_LANG): String {
            // Every exception is swallowed, including the IllegalArgumentException for empty text,
            // so a failure and an empty body both come back as "".
            try {
                return translateAPI2014(text,from,to,hl)
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * Uses V3's default colors, so it expects the nested-array layout that translate fetches.
         */
        fun convertJsonStringToTranslateResult(result: String?): TranslateResult {
            return convertJsonStringToTranslateResultV3(result)
        }


        /**
         * Position 0 holds sentence rows, position 1 dictionary groups and position 12
         * definitions. color1 colors each definition's part of speech and color2 its extra text.
         */
        fun convertJsonStringToTranslateResultV3(
                result: String?
                , color1: String = "#000000"
                , color2: String = "#999999"
                , color3: String = "#FF297E"): TranslateResult {
            var translateResult = TranslateResult()

            // A failure in this outer block leaves all later fields at their defaults. The
            // transliteration and dictionary reads have their own catches, so their failures do
            // not stop the definitions step.
            try{
                var mainJsonArray = JSONArray(result)

                var trans_orign = mainJsonArray.getJSONArray(0)
                // One row per sentence; a last row whose first item is null holds the transliterations.
                var sentenceRows = trans_orign.length()
                // The row count must be at least two, so a lone row is always treated as a
                // sentence. For example, rows [["Hola. ","Hi.
                // "],["Mundo","World"],[null,null,"a","b"]] give sentenceRows 2, trans "Hola.
                // Mundo" and orign "Hi. World".
                if (sentenceRows >= 2 && trans_orign.getJSONArray(sentenceRows - 1).isNull(0)) sentenceRows--
                var trans_orign0 = trans_orign.getJSONArray(0)
                translateResult.trans = trans_orign0.getString(0)
                translateResult.orign = trans_orign0.getString(1)
                // When sentenceRows is 1, the range 1..0 is empty and only row 0 is used.
                for (r in 1..sentenceRows - 1) {
                    var row = trans_orign.getJSONArray(r)
                    translateResult.trans += row.getString(0)
                    translateResult.orign += row.getString(1)
                }

                // The transliteration row carries them at positions 2 and 3. Each is read
                // separately so that one missing value does not lose the other.
                if (sentenceRows < trans_orign.length()) {
                    // This is reached only when the null-first last row was kept out of
                    // sentenceRows above.
                    var transliterationRow = trans_orign.getJSONArray(sentenceRows)
                    try {
                        translateResult.phonetic = transliterationRow.getString(2)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        translateResult.phonetic2 = transliterationRow.getString(3)
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                try{
                    var dictJsonArray = mainJsonArray.getJSONArray(1)
                    if(dictJsonArray!= null){
                        // Each group becomes one Dict: item 0 is its part of speech, and item 2
                        // lists entries of the form [word, [reverse translations]].
                        for(i in 0..dictJsonArray.length()-1) {
                            var aa = dictJsonArray.getJSONArray(i)
                            var dict = Dict()
                            dict.pos = aa.getString(0)
                            var ss = StringBuffer()
                            // Groups with fewer than four items are still added, with empty terms.
                            if(aa.length()>=4) {
                                var bb = aa.getJSONArray(2)
                                for(j in 0..bb.length()-1){
                                    var tt = StringBuffer()
                                    var dd = bb.getJSONArray(j)
                                    var ee = dd.getString(0)
                                    var f = dd.getJSONArray(1)
                                    tt.append("<strong>").append(ee).append("</strong>")
                                    tt.append("<br />")
                                    // Reverse translations are joined by commas with no spaces, so
                                    // ["good","fine"] gives "good,fine".
                                    for(k in 0..f.length()-1){
                                        tt.append(f.getString(k))
                                        if(k<f.length()-1){
                                            tt.append(",")
                                        }
                                    }
                                    // The double break separates entries, e.g.
                                    // "<strong>bueno</strong><br />good,fine<br /><br />".
                                    tt.append("<br />").append("<br />")
                                    ss.append(tt.toString())
                                }
                            }
                            dict.terms = ss.toString()
                            translateResult.dicts.add(dict)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // When the array has 12 or fewer items, definitions stays "".
                if (mainJsonArray.length() > 12) {
                    var definitionsArray = mainJsonArray.getJSONArray(12)
                    val ds = StringBuffer()
                    for (h in 0..definitionsArray.length()-1) {
                        var definitionItem = definitionsArray.getJSONArray(h)
                        var pos: String = definitionItem.getString(0)
                        ds.append("<i><font color='").append(color1).append("'>").append(pos).append("</font></i>").append("<br />")
                        var termsArray = definitionItem.getJSONArray(1)
                        for (i in 0..termsArray.length()-1) {
                            var oneTermArray = termsArray.getJSONArray(i)
                            var term = oneTermArray.getString(0)
                            ds.append(term).append("<br />")
                            // Item 2 of a term array is added in color2 only when the array has at
                            // least three items. Every term is followed by two breaks either way.
                            if (oneTermArray.length() >= 3) {
                                ds.append("<font color='").append(color2).append("'>").append(oneTermArray.getString(2)).append("</font>")
                            }
                            ds.append("<br />")
                            ds.append("<br />")
                        }
                    }
                    translateResult.definitions = ds.toString()
                }

            }catch (e: Exception){
                e.printStackTrace()
            }

            return translateResult
        }


        /**
         * Reads the "sentences" and "dict" keys; either key may be missing. Unlike V3, each
         * entry's reverse translations are wrapped in a color2 font, and definitions is always
         * left as "".
         */
        fun convertJsonStringToTranslateResultV4(
                result: String
                , color1: String = "#000000"
                , color2: String = "#999999"
                , color3: String = "#FF297E"): TranslateResult {
            var translateResult = TranslateResult()

            try{
                var mainJsonObject = JSONObject(result)

                if(mainJsonObject.has("sentences")){
                    var sentences = mainJsonObject.getJSONArray("sentences")
                    // An empty sentences array makes this throw, and the outer catch then returns
                    // a result with every field at its default.
                    var item :JSONObject = sentences.getJSONObject(0)
                    translateResult.trans = item.getString("trans")
                    translateResult.orign = item.getString("orig")
                    // One entry per sentence, joined; a last entry without "trans" holds the transliteration.
                    for (s in 1..sentences.length() - 1) {
                        var next = sentences.getJSONObject(s)
                        // Entries without "trans" are skipped, so the transliteration entry adds
                        // no text.
                        if (next.has("trans")) {
                            translateResult.trans += next.getString("trans")
                            translateResult.orign += next.getString("orig")
                        }
                    }
                    // Transliteration is read from the last of two or more entries. A
                    // missing key there is ignored, keeping the trans and orig values already set.
                    if (sentences.length() >= 2) {
                        // phonetic is assigned before src_translit is read. A missing src_translit
                        // therefore keeps phonetic, but a missing translit skips both. When two or
                        // more entries are all sentences, the last one has no translit and nothing
                        // is set.
                        try {
                            var infoObject2: JSONObject = sentences.getJSONObject(sentences.length() - 1)
                            translateResult.phonetic = infoObject2.getString("translit")
                            translateResult.src_translit = infoObject2.getString("src_translit")
                        } catch (e: Exception) {
                        }
                    }
                }

                if(mainJsonObject.has("dict")){
                    var dictJsonArray = mainJsonObject.getJSONArray("dict")
                    if(dictJsonArray != null){
                        for(i in 0..dictJsonArray.length()-1) {
                            var itemJsonObject = dictJsonArray.getJSONObject(i)
                            var dict = Dict()
                            dict.pos = itemJsonObject.getString("pos")
                            var entryArray = itemJsonObject.getJSONArray("entry")
                            var ss = StringBuffer()
                            for(j in 0..entryArray.length()-1){
                                var toEntityJsonArray = entryArray.getJSONObject(j)
                                ss.append("<strong>").append(toEntityJsonArray.getString("word")).append("</strong>")
                                ss.append("<br />")
                                var reverse_translation = toEntityJsonArray.getJSONArray("reverse_translation")
                                // Only the reverse translations are colored, not the bold word
                                // above them.
                                ss.append("<font color='").append(color2).append("'>")
                                for(k in 0..reverse_translation.length()-1){
                                    ss.append(reverse_translation.getString(k))
                                    if(k<reverse_translation.length()-1){
                                        ss.append(",")
                                    }
                                }
                                ss.append("</font>")
                                ss.append("<br />").append("<br />")
                            }
                            dict.terms = ss.toString()
                            translateResult.dicts.add(dict)
                        }
                    }
                }
                translateResult.definitions = ""
            }catch (e: Exception){
                e.printStackTrace()
            }

            return translateResult
        }



        /**
         * Empty text throws before any network use. Otherwise it fills GT_PAGE_2015 with from, to
         * and the encoded text, then reads the whole body. A failure while reading prints the
         * trace and returns "". An error before the read, such as a malformed URL from a changed
         * template, propagates to translate.
         */
        private fun translateAPI2014(text: String, from: String, to: String, hl: String): String {
            if (TextUtils.isEmpty(text)) {
                throw IllegalArgumentException("No translation for empty string")
            }
            // Uri.encode turns a space into "%20".
            val url = GT_PAGE_2015.format(from, to, Uri.encode(text))

            val con = URL(url).openConnection()
            // Both the connect and read timeouts are 10,000 ms, i.e. 10 seconds.
            con.connectTimeout = 10 * 1000
            con.readTimeout = 10 * 1000
            con.addRequestProperty("User-Agent", "AndroidTranslate/2.5.3 2.5.3 (gzip)")
            try {
                return con.getInputStream().bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""

        }


        /**
         * 生成谷歌翻译语音(TTS)地址
         * 参数：ie、tl(语言)、client=dict-chrome-ex、q(单词)
         */
        public fun parseURL(word: String, lang: String): String {
            // URLEncoder turns a space into "+", unlike the Uri.encode used for translation
            // queries, and the encoded word fills the template's second slot.
            return GOOGLE_TTS_URL2.format(lang,
                    URLEncoder.encode(word, "UTF-8"))
        }
    }
}
