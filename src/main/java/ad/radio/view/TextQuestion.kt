package ad.radio.view

import app.dialog3.SurveyQuestion

/**
 * A text answer: its first choice is the text entered.
 */
interface TextQuestion : SurveyQuestion
