/*
 * Question record; only actualResult and isAnswer can change after the object is built.
 */
package selleria.iqtest.model

data class Question(val no : Int, val image : String, val question : String, val answer : Array<String>, val explain : String, val result : Int, var actualResult : Int, var isAnswer : Boolean)
