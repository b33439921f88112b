package app.core

import com.torbevio.cbplayer.feature.login.LoginViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** The login screen's event handler: `viewModel::onEvent`, bound to the destination's view model. */
class LoginEventReference(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, unused: Int) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (LoginEvent) -> Any? {
    override fun invoke(event: LoginEvent) = (boundReceiver as LoginViewModel).onEvent(event)
}
