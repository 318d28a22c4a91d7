// Stand-in for the ad SDK's error result type (outside code): what a failed load hands back.
package app.error

interface ErrorInfo
