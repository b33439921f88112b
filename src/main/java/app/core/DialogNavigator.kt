package app.core

@jl1("dialog")
class DialogNavigator : kl1<rk1>() {

    override fun pop(entries: List<fk1>, popOptions: al1) {
        // Pops each entry separately, in list order.
        entries.forEach { 
            state().pop(it)
        }
    }

    override fun popUpTo(it: fk1, saveState: Boolean) {
        state().popUpTo(it, saveState)
        // Remove every back stack entry that lies above the popped one
        val popIndex = state().backStack.value.indexOf(it)
        state().backStack.value.forEachIndexed { index, entry ->
            if (index > popIndex) {
                state().remove(entry)
            }
        }
    }

    override fun createDestination(): rk1 {
        return s70(this, ms.o)
    }
}
