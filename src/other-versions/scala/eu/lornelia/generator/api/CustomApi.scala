/*
 * Hand-specified API: request, response and response type are given directly, while the error,
 * security, database and REST settings fall back to defaults.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.api.DbConnection.DbConnection
import eu.lornelia.generator.api.Errorable.Errorable

case class CustomApi(
  name: String,
  request: Option[DTO],
  response: Option[DTO],
  responseType: APIResponseType.Value,
  errorable: Errorable = Errorable.WITHOUT_ERRORS,
  securable: Option[List[Secured]] = None,
  dbConnection: DbConnection = DbConnection.NO_SESSION,
  rest: Option[Rest] = None
) extends Api
