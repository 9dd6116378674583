/*
 * Hands out the calling thread's ThreadLocalRandom on each read instead of one shared Random.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

import wa.RandomProvider

internal class ThreadRandomProvider : RandomProvider() {
    override val random: Random
        get() = ThreadLocalRandom.current() as Random
}
