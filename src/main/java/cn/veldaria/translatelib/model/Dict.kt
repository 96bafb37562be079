package cn.veldaria.translatelib.model

/**
 * One dictionary entry of a reply: its part of speech and its terms as HTML.
 */
class Dict {
    var pos: String = ""
    var terms: String = ""
}
