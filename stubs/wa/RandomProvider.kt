// Stand-in for Kotlin's internal AbstractPlatformRandom: a kotlin.random.Random that draws its bits
// from a java.util.Random.
package wa

abstract class RandomProvider : kotlin.random.Random() {
    abstract val random: java.util.Random

    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else random.nextInt() ushr (32 - bitCount)
}
