package app.core

/** The retained component: lives as long as the app component that made it. */
class RetainedComponentImpl(val appComponent: AppComponentImpl)
