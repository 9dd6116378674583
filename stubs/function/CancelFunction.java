// Stand-in for kotlinx-coroutines' onCancellation function type (a renamed copy): what is called
// with the cause and the value a cancelled continuation was resumed with.
package function;

public interface CancelFunction {
    void invoke(Throwable cause, Object value);
}
