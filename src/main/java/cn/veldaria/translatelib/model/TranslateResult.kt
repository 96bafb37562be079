/*
 * Holds one translation's text, transliterations, dictionary groups and definitions, and renders
 * the list fields as display strings. dictToString builds HTML for the dictionary groups, while
 * sentenceToString and originToString each join their list with a newline after every entry.
 */
package cn.veldaria.translatelib.model

import java.util.ArrayList

class TranslateResult {
    var trans: String = ""
    var orign: String = ""
    var from: String = ""
    var to: String = ""
    var phonetic: String = ""
    var phonetic2: String = ""
    var definitions: String = ""
    var synonyms: String = ""


    var sentences = ArrayList<String>()
    var origins = ArrayList<String>()
    var dicts = ArrayList<Dict>()
    var src_translit: String = ""
    var relationWords = ArrayList<String>()
    var id: Int = -1




    /**
     * Each group gives its pos in colored italics, a break, then its terms and a break, e.g. pos
     * "noun" with terms "x" gives "<i><font color='#999999'>noun</font></i><br />x<br />". With no
     * groups it returns an empty string.
     */
    fun dictToString(color: String = "#999999"): String {
        if (dicts.size > 0) {
            var buffer = StringBuffer()
            for (d in dicts) {
                buffer.append("<i>").append("<font color='").append(color).append("'>").append(d.pos).append("</font>").append("</i>").append("<br />")
                buffer.append(d.terms).append("<br />")
            }
            return buffer.toString()
        }else{
            return ""
        }
    }
    /**
     * ["a","b"] gives "a\nb\n", and an empty list gives an empty string.
     */
    fun sentenceToString(): String {
        var bus = StringBuffer()
        for (str in sentences) {
            bus.append(str).append("\n")
        }
        return bus.toString()
    }

    fun originToString(): String {
        var bus = StringBuffer()
        for (str in origins) {
            bus.append(str).append("\n")
        }
        return bus.toString()
    }

}
