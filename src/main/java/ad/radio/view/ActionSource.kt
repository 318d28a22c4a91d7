package ad.radio.view

/**
 * A questionnaire element that actions can name as their target, by its question id.
 */
interface ActionSource {
    var qid: String?
}
