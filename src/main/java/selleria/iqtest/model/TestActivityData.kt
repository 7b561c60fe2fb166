/*
 * Mutable holder pairing a Question with its id string and two button flags.
 */
package selleria.iqtest.model

data class TestActivityData(var question: Question, var questionID : String, var isBackButton : Boolean, var isNextButton : Boolean)
