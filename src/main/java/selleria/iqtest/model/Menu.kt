/*
 * Plain data class, so equality and hashCode compare no, image and title.
 */
package selleria.iqtest.model

data class Menu(val no : Int, val image : Int, val title : String)
