package app.home

/**
 * A plain class, not an androidx ViewModel, with no members.
 */
class HomeViewModel {
}
