/*
 * Stand-in (not Google's code) for the com.google.android.gms.tasks members this app calls:
 * Google Play services cannot run here. A Task is made already complete, with a result or a
 * failure, and hands it to each listener as soon as it is added.
 */
package com.google.android.gms.tasks

/** Recebe o resultado de uma [Task] concluída com sucesso. */
fun interface OnSuccessListener<in T> {
    fun onSuccess(result: T)
}

/** Recebe a falha de uma [Task]. */
fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

/** Tarefa já concluída: [resultado] quando [falha] é nula. */
class Task<T> private constructor(private val resultado: T?, private val falha: Exception?) {

    val isSuccessful: Boolean get() = falha == null

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (falha == null) listener.onSuccess(resultado as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        falha?.let { listener.onFailure(it) }
        return this
    }

    companion object {
        fun <T> sucesso(resultado: T): Task<T> = Task(resultado, null)
        fun <T> falha(e: Exception): Task<T> = Task(null, e)
    }
}
