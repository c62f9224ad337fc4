/*
 * An API whose DTOs and settings are all given directly. By default it has no errors, no security,
 * no session and no REST mapping, and its generated body is a stub.
 */
package eu.lornelia.generator

case class CustomApi(name: String,
                     request: Option[DTO],
                     response: Option[DTO],
                     responseType: APIResponseType.Value,
                     errorable: Errorable.Errorable = Errorable.WITHOUT_ERRORS,
                     securable: Option[List[Security]] = None,
                     dbConnection: DbConnection.DbConnection = DbConnection.NO_SESSION,
                     rest: Option[Rest] = None) extends Api
