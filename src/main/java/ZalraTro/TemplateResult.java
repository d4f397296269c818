/*
 * Empty marker type for what a Template hands back from getResult.
 */
package ZalraTro;

interface TemplateResult {
}
