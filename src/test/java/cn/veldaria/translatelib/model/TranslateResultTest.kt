package cn.veldaria.translatelib.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslateResultTest {

    @Test
    fun dictToStringRendersEachDict() {
        val result = TranslateResult()
        assertEquals("", result.dictToString("#123456"))

        for ((pos, terms) in listOf("noun" to "n-terms", "verb" to "v-terms")) {
            result.dicts.add(Dict().apply { this.pos = pos; this.terms = terms })
        }
        assertEquals("<i><font color='#123456'>noun</font></i><br />n-terms<br />" +
                "<i><font color='#123456'>verb</font></i><br />v-terms<br />", result.dictToString("#123456"))
    }

    @Test
    fun sentencesAndOriginsOneALine() {
        val result = TranslateResult()
        assertEquals("", result.sentenceToString())
        assertEquals("", result.originToString())

        result.sentences.addAll(listOf("a", "b"))
        result.origins.addAll(listOf("c", "d"))
        assertEquals("a\nb\n", result.sentenceToString())
        assertEquals("c\nd\n", result.originToString())
    }
}
