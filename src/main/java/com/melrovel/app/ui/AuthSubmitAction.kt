package com.melrovel.app.ui

/**
 * Either submits the auth form on a keyboard action when [enabled] (kind 0), or applies
 * [enabled] to a back handler while the lifecycle is started (kind 1).
 */
class AuthSubmitAction : (Any?) -> Any {
    /**
     * Set only by the constructors: 1 with a back handler, 0 with a view model.
     */
    val kind: Byte
    val enabled: Boolean
    val target: Any

    constructor(enabled: Boolean, model: AuthViewModel) {
        this.kind = 0
        this.enabled = enabled
        this.target = model
    }

    override fun invoke(arg: Any?): Any {
        val enabled = this.enabled
        val target = this.target
        when (kind.toInt()) {
            else -> {
                val model = target as AuthViewModel
                // When not enabled, the keyboard action does nothing but still returns Unit.
                if (enabled) {
                    model.submit()
                }
                return Unit
            }
        }
    }
}
