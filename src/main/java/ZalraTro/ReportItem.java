/*
 * Public class with no fields or methods.
 */
package ZalraTro;

public class ReportItem
{
}
