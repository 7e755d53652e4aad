package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.domain.usecase.RegrasEndereco
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Configuração remota do app: as regras de endereço ([RegrasEndereco]) publicadas no servidor,
 * que substituem as regras padrão campo a campo.
 */
@Singleton
class ConfigRemotaRepository @Inject constructor() {

    /** Aplica o [RegrasEnderecoDto] recebido sobre as regras padrão; campo ausente fica o padrão. */
    internal fun paraRegras(dto: RegrasEnderecoDto, padrao: RegrasEndereco = RegrasEndereco()) = padrao.copy(
        rotulosEndereco = dto.rotulosEndereco ?: padrao.rotulosEndereco,
        tiposVia = dto.tiposVia ?: padrao.tiposVia,
        terminadores = dto.terminadores ?: padrao.terminadores,
        rotulosDoEndereco = dto.rotulosDoEndereco ?: padrao.rotulosDoEndereco,
        complementos = dto.complementos ?: padrao.complementos,
        placeholders = dto.placeholders ?: padrao.placeholders,
        confusoesCep = dto.confusoesCep ?: padrao.confusoesCep,
        limiarAncora = dto.limiarAncora ?: padrao.limiarAncora,
        maxVariantesCep = dto.maxVariantesCep ?: padrao.maxVariantesCep,
        maxLinhasBloco = dto.maxLinhasBloco ?: padrao.maxLinhasBloco
    )
}
