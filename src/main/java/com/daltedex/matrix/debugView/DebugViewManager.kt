/*
 * Keeps one process-wide manager that builds a DebugView from a Builder, holds it, and can dismiss
 * it later. The Builder collects a colour, buffer size, record limit, start visibility and a list
 * of modules with no repeated names, and build() hands these to DebugView as a Config plus a copy
 * of the module list.
 */
package com.daltedex.matrix.debugView

import android.content.Context
import android.graphics.Color
import com.daltedex.matrix.debugView.module.DebugModule

class DebugViewManager {
    private var view: DebugView? = null

    companion object {
        val instance: DebugViewManager
            get() = SingletonHolder.INSTANCE
    }

    fun install(builder: Builder?) {
        // A null builder sets the held view to null. A new install replaces the reference without
        // dismissing the earlier view.
        view = builder?.build()
    }

    fun dismiss() {
        view?.dismiss()
    }

    /**
     * The holder object is created on the first read of instance, and JVM class initialization
     * makes that creation happen once.
     */
    private object SingletonHolder {
        val INSTANCE = DebugViewManager()
    }



    class Builder(application: Context) {
        private var color = Color.parseColor("#FF0000")
        private var bufferSize = 200
        private var maxRecords = 10
        private var showOnStart = true
        private var context: Context
        private val modules: MutableList<DebugModule<*>> = ArrayList<DebugModule<*>>()

        init {
            this.context = application
        }

        fun addModule(module: DebugModule<*>): Builder {
            // Names are compared ignoring case, so adding a module named "Log" after one named
            // "log" is skipped and the first module added is kept.
            val found = modules.firstOrNull(){ it.name.equals(module.name, ignoreCase = true) }

            if (found == null) {
                modules.add(module)
            }

            return this
        }

        fun build() : DebugView {
            val config = DebugView.Config(color, bufferSize, maxRecords, showOnStart)
            // The list is copied, so addModule calls made after build() do not change the built
            // view's modules.
            return DebugView(context, modules.toMutableList(), config)
        }
    }
}
