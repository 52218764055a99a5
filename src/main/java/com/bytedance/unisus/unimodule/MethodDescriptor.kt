/*
 * Describes a reflected Java method by a compact signature string built from one character per
 * type, with PARAMS_SIG_MAP supplying those characters from ParamSignature. getMethodDescriptors
 * collects the annotated methods of a JSModule subclass and encodes each one through
 * getMethodSignature. getConstructorSignature separately encodes the parameters that follow a
 * leading Object parameter. Types missing from the map are accepted only as DataObjects, or as
 * arrays for parameters, and any other type fails the whole class with an exception.
 */
package com.bytedance.unisus.unimodule

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.unisus.unicorn.DataObject
import com.bytedance.unisus.unicorn.Unicorn
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

data class MethodDescriptor(val method:Method, val signature:String) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Built once at companion initialization; if two ParamSignature values name the same type,
         * the later one overwrites the earlier.
         */
        private val PARAMS_SIG_MAP: MutableMap<Class<*>, Char> = HashMap<Class<*>, Char>().apply {
            ParamSignature.values().forEach { v ->
                put(v.getType(), v.getSignature())
            }
        }

        // Signature of the first constructor whose leading parameter is Object and whose other parameters all map to signature chars
        fun getConstructorSignature(javaClass: Class<*>): String? {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(javaClass), this, changeQuickRedirect, false, 41482)
            if (proxyResult.isSupported) {
                return proxyResult.result as String?
            }
            // Declared constructors come in no specified order, so when several qualify, which one
            // is used is not fixed.
            constructors@ for (constructor in javaClass.declaredConstructors) {
                val params = constructor.parameterTypes
                if (params.isEmpty() || params[0] != Any::class.java) {
                    continue
                }
                val builder = StringBuilder()
                for (i in 1 until params.size) {
                    // One unmapped type abandons this constructor and moves on to the next. For
                    // (Object, A, B) the result is A's char followed by B's char.
                    val c = PARAMS_SIG_MAP[params[i]] ?: continue@constructors
                    builder.append(c)
                }
                return builder.toString()
            }
            return null
        }

        // Builds "name(params)ret" from the parameter and return type signature chars
        private fun getMethodSignature(method: Method): String {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(method), this, changeQuickRedirect, false, 41481)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            val sb = StringBuilder()
            sb.append(method.name)
            sb.append('(')
            // A parameter type outside the map is accepted if it is a DataObject or an array: it
            // is registered with Unicorn, and the character returned is appended. Any other type
            // throws.
            method.parameterTypes.forEach { p ->
                sb.append(PARAMS_SIG_MAP[p] ?: if (DataObject::class.java.isAssignableFrom(p) || p.isArray) {
                    Unicorn.registerClass(p)
                } else {
                    throw RuntimeException("invalid method parameter type $p")
                })
            }
            sb.append(')')
            // Example: a method named load taking one mapped type and returning a DataObject gives
            // "load(" + that type's char + ")r".
            val rt = PARAMS_SIG_MAP[method.returnType] ?: if (DataObject::class.java.isAssignableFrom(method.returnType)) {
                'r'
            } else {
                throw RuntimeException("invalid return type ${method.returnType}")
            }
            sb.append(rt)
            return sb.toString()
        }

        fun getMethodDescriptors(javaClass: Class<out JSModule>): Array<MethodDescriptor> {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(javaClass), this, changeQuickRedirect, false, 41480)
            if (proxyResult.isSupported) {
                return proxyResult.result as Array<MethodDescriptor>
            }
            val result = ArrayList<MethodDescriptor>()
            // Only the declared methods of the direct subclass are scanned, so annotated methods
            // declared lower in the hierarchy are not collected.
            var targetClass:Class<*> = javaClass
            // Methods are collected from the class that directly extends JSModule
            while (targetClass.superclass != JSModule::class.java) {
                targetClass = targetClass.superclass
            }
            val registered = HashSet<String>()
            for (m in targetClass.declaredMethods) {
                if (!m.isAnnotationPresent(JSMethod::class.java) &&
                        !m.isAnnotationPresent(JSUIMethod::class.java) &&
                        !m.isAnnotationPresent(JSWorkerMethod::class.java)) {
                    continue
                }
                // Names are compared without their parameters, so overloads of an annotated method
                // count as duplicates and throw.
                if (registered.contains(m.name)) {
                    throw JSCallException(JSCallException.UNISUS_MODULE_ERROR_CODE_BAD_METHOD_DESCRIPTOR, "Java Module " + javaClass + " method name already registered: " + m.name)
                }
                registered.add(m.name)
                result.add(MethodDescriptor(m, getMethodSignature(m)))
            }
            return result.toTypedArray()
        }
    }
}
