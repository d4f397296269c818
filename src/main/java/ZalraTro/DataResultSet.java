/*
 * Result set that adds nothing to ResultSetBase, passing both constructor arguments straight up.
 */
package ZalraTro;

public class DataResultSet extends ResultSetBase{

	public DataResultSet(ConstraintType constraintType,
			ItemList<SqlExpression> items) {
		super(constraintType, items);
	}
}
