// Stand-in for the questionnaire SDK's base of its errors (outside code): the error's text.
package app.dialog2

abstract class ErrorBase {
    var errorText: String = ""
}
