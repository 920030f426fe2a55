/*
 * Declares a class with no members, holding no state and doing nothing.
 */
package app.data

class TaskRepository{

}
