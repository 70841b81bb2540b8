/*
 * Defines the sign-up flow as one state machine built with the Tinder StateMachine library, moving
 * from Idle to ActionTicketCreated, then EmailCaptchaCreated, then EmailCaptchaVerified, and back
 * to Idle on finish or abort. Only OnActionTicketCreated brings in account, ticket, verify method
 * combination and user info; later states copy those four values forward from the current state.
 * Every non-idle state accepts a new ticket event, which restarts the flow at ActionTicketCreated.
 * Each valid transition is logged.
 */
package com.landaren.platform.account.oversea.sdk.domain

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.tinder.StateMachine

/**
 * A top-level val, so all callers share one machine and its current state; an event with no
 * handler in the current state gives an invalid transition and leaves the state unchanged.
 */
val signUpStateMachine = StateMachine.create<SignUpState, SignUpEvent, SignUpSideEffect> {
   initialState(SignUpState.Idle)

    // Idle handles only a new action ticket, so an abort or captcha event here is an invalid
    // transition.
    state<SignUpState.Idle> {
        // create action ticket
        on<SignUpEvent.OnActionTicketCreated> { event ->
            transitionTo(
                SignUpState.ActionTicketCreated(
                    event.account,
                    event.actionTicket,
                    event.verifyMethodCombination,
                    event.userInfo
                ),
                SignUpSideEffect.Log
            )
        }
    }

    // Handlers that ignore the event read account, actionTicket and the others from the current
    // state, which is the receiver here.
    state<SignUpState.ActionTicketCreated> {
        // create action ticket
        on<SignUpEvent.OnActionTicketCreated> { event ->
            transitionTo(
                SignUpState.ActionTicketCreated(
                    event.account,
                    event.actionTicket,
                    event.verifyMethodCombination,
                    event.userInfo
                ),
                SignUpSideEffect.Log
            )
        }

        // send captcha
        on<SignUpEvent.OnEmailCaptchaCreated> { _ ->
            transitionTo(
                SignUpState.EmailCaptchaCreated(
                    account,
                    actionTicket,
                    verifyMethodCombination,
                    userInfo
                ),
                SignUpSideEffect.Log
            )
        }

        // abort
        on<SignUpEvent.OnAborted> { _ ->
            transitionTo(SignUpState.Idle, SignUpSideEffect.Log)
        }
    }

    // A repeated ticket event here drops the captcha step and takes the four values from the
    // event.
    state<SignUpState.EmailCaptchaCreated> {
        // create action ticket
        on<SignUpEvent.OnActionTicketCreated> { event ->
            transitionTo(
                SignUpState.ActionTicketCreated(
                    event.account,
                    event.actionTicket,
                    event.verifyMethodCombination,
                    event.userInfo
                ),
                SignUpSideEffect.Log
            )
        }

        // verify captcha
        on<SignUpEvent.OnEmailCaptchaVerified> { _ ->
            transitionTo(
                SignUpState.EmailCaptchaVerified(
                    account,
                    actionTicket,
                    verifyMethodCombination,
                    userInfo
                )
            )
        }

        // abort
        on<SignUpEvent.OnAborted> { _ ->
            transitionTo(SignUpState.Idle, SignUpSideEffect.Log)
        }
    }

    // OnFinishSignUp is handled only here, so finishing needs a verified captcha first.
    state<SignUpState.EmailCaptchaVerified> {

        // create action ticket
        on<SignUpEvent.OnActionTicketCreated> { event ->
            transitionTo(
                SignUpState.ActionTicketCreated(
                    event.account,
                    event.actionTicket,
                    event.verifyMethodCombination,
                    event.userInfo
                ),
                SignUpSideEffect.Log
            )
        }

        // finish sign up
        on<SignUpEvent.OnFinishSignUp> { _ ->
            transitionTo(SignUpState.Idle, SignUpSideEffect.Log)
        }

        // abort
        on<SignUpEvent.OnAborted> { _ ->
            transitionTo(SignUpState.Idle, SignUpSideEffect.Log)
        }
    }

    onTransition { transition ->
        val transitionState = transition as? StateMachine.Transition.Valid

        // The safe cast yields null for invalid transitions, so those are not logged.
        transitionState?.let {
            LogUtils.d(
                "state change from: ${transitionState.fromState.name}, " +
                        "to: ${transitionState.toState.name}"
            )
        }
    }
}
