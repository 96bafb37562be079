package cn.veldaria.translatelib.example

import cn.veldaria.translatelib.service.GoogleTranslate
import java.net.URL

/**
 * Translates text through the service at the given address (the stand-in in stubs/, for one) and prints the
 * original, the translation and the speech address of the translation.
 * Arguments: address text from to, e.g. http://127.0.0.1:8765 "hello world, the dog is big" en es
 */
fun main(args: Array<String>) {
    GoogleTranslate.GT_PAGE_2015 = args[0].trimEnd('/') + URL(GoogleTranslate.GT_PAGE_2015).file
    val reply = GoogleTranslate.translate(args[1], args[2], args[3])
    val result = GoogleTranslate.convertJsonStringToTranslateResult(reply)
    println(result.orign)
    println(result.trans)
    println(GoogleTranslate.parseURL(result.trans, args[3]))
}
