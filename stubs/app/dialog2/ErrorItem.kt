// Stand-in for the ad SDK's error handed to a render listener (outside code): the load's error.
package app.dialog2

import app.error.ErrorInfo

class ErrorItem(val error: ErrorInfo) : ErrorInfo by error
