package cn.veldaria.translatelib.service

import android.net.Uri
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoogleTranslateTest {

    @Test
    fun translateRequestsTheAddressAndReturnsTheBody() {
        val queries = ArrayList<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/translate_a/single") { exchange ->
            queries.add(exchange.requestURI.rawQuery)
            val body = "[[[\"bonjour\"]]]".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val page = GoogleTranslate.GT_PAGE_2015
        try {
            GoogleTranslate.GT_PAGE_2015 = "http://127.0.0.1:${server.address.port}/translate_a/single?sl=%s&tl=%s&q=%s"
            assertEquals("[[[\"bonjour\"]]]", GoogleTranslate.translate("hello world & more", "en", "fr"))
            val sent = Uri.parse("http://host/?" + queries.single())
            assertEquals("en", sent.getQueryParameter("sl"))
            assertEquals("fr", sent.getQueryParameter("tl"))
            assertEquals("hello world & more", sent.getQueryParameter("q"))

            assertEquals("", GoogleTranslate.translate("", "en", "fr"))
            assertEquals(1, queries.size)

            server.stop(0)
            // Nothing listens on the stopped server's port any more.
            assertEquals("", GoogleTranslate.translate("hello", "en", "fr"))
        } finally {
            server.stop(0)
            GoogleTranslate.GT_PAGE_2015 = page
        }
    }

    @Test
    fun parsesNestedArrayReply() {
        val reply = """[
            [["bonjour","hello",null,null,1],[null,null,"boh-ZHOOR","heh-LOH"]],
            [["noun",["bonjour"],[["bonjour",["hello","good morning"]],["salut",["hi"]]],"hello",1],["verb",["x"]]],
            "en",null,null,null,null,null,null,null,null,null,
            [["noun",[["a greeting","m1","said when meeting"],["a call","m2"]]]]
        ]"""
        val result = GoogleTranslate.convertJsonStringToTranslateResult(reply)

        assertEquals("bonjour", result.trans)
        assertEquals("hello", result.orign)
        assertEquals("boh-ZHOOR", result.phonetic)
        assertEquals("heh-LOH", result.phonetic2)
        assertEquals(listOf("noun", "verb"), result.dicts.map { it.pos })
        assertEquals("<strong>bonjour</strong><br />hello,good morning<br /><br />" +
                "<strong>salut</strong><br />hi<br /><br />", result.dicts[0].terms)
        assertEquals("", result.dicts[1].terms)
        assertEquals("<i><font color='#000000'>noun</font></i><br />" +
                "a greeting<br /><font color='#999999'>said when meeting</font><br /><br />" +
                "a call<br /><br /><br />", result.definitions)

        // One row per sentence, then the transliteration row.
        val sentences = GoogleTranslate.convertJsonStringToTranslateResult("""[[["Bonjour. ","Hello. ",null,null,1],
            ["Au revoir.","Goodbye.",null,null,1],[null,null,"boh-ZHOOR oh-ruh-VWAHR","heh-LOH"]]]""")
        assertEquals("Bonjour. Au revoir.", sentences.trans)
        assertEquals("Hello. Goodbye.", sentences.orign)
        assertEquals("boh-ZHOOR oh-ruh-VWAHR", sentences.phonetic)
    }

    @Test
    fun nestedArrayFailuresKeepWhatWasRead() {
        val malformed = GoogleTranslate.convertJsonStringToTranslateResult("not json")
        assertEquals("", malformed.trans)
        assertEquals(0, malformed.dicts.size)

        // A bad dictionary element has its own catch: the translation stays.
        val noDict = GoogleTranslate.convertJsonStringToTranslateResult("""[[["bonjour","hello"]],"bad"]""")
        assertEquals("bonjour", noDict.trans)
        assertEquals(0, noDict.dicts.size)
    }

    @Test
    fun parsesObjectReply() {
        val reply = """{"sentences":[{"trans":"bonjour","orig":"hello"},{"translit":"boh-ZHOOR","src_translit":"heh-LOH"}],
            "dict":[{"pos":"noun","entry":[{"word":"bonjour","reverse_translation":["hello","good morning"]}]}]}"""
        val result = GoogleTranslate.convertJsonStringToTranslateResultV4(reply)

        assertEquals("bonjour", result.trans)
        assertEquals("hello", result.orign)
        assertEquals("boh-ZHOOR", result.phonetic)
        assertEquals("heh-LOH", result.src_translit)
        assertEquals("noun", result.dicts[0].pos)
        assertEquals("<strong>bonjour</strong><br /><font color='#999999'>hello,good morning</font><br /><br />",
                result.dicts[0].terms)
        assertEquals("", result.definitions)

        val sentences = GoogleTranslate.convertJsonStringToTranslateResultV4("""{"sentences":[{"trans":"Bonjour. ","orig":"Hello. "},
            {"trans":"Au revoir.","orig":"Goodbye."},{"translit":"boh-ZHOOR oh-ruh-VWAHR","src_translit":"heh-LOH"}]}""")
        assertEquals("Bonjour. Au revoir.", sentences.trans)
        assertEquals("Hello. Goodbye.", sentences.orign)
        assertEquals("boh-ZHOOR oh-ruh-VWAHR", sentences.phonetic)
    }

    @Test
    fun speechAddressHasLanguageAndFormEncodedWord() {
        assertEquals("https://translate.google.cn/translate_tts?ie=UTF-8&tl=fr&client=dict-chrome-ex&q=hello+world",
                GoogleTranslate.parseURL("hello world", "fr"))
    }
}
