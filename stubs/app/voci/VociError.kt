// Stand-in for the questionnaire SDK's error (outside code): a code and its description.
package app.voci

class VociError(val code: Int, val description: String)
