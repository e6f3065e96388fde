package listener;

/**
 * Only onRowMoved is declared, and its default ignores each single move.
 */
public interface RowChangeListener {
    // Configuracion guarda el orden al terminar, por eso no lo sobreescribe
    default void onRowMoved(int fromPosition, int toPosition) {
    }
}
