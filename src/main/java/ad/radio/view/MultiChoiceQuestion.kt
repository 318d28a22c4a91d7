package ad.radio.view

import app.dialog3.SurveyQuestion

/**
 * An answer of several choices (a check-box group's).
 */
interface MultiChoiceQuestion : SurveyQuestion
